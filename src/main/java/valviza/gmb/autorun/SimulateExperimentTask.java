/*
 * Activity task whose activity class is the performed experiment entity class.
 */
package valviza.gmb.autorun;

import valviza.gpromskit.models.ExperimentPerformedEntity;

class SimulateExperimentTask extends ActivityTask
{

  Class<ExperimentPerformedEntity> getActivityClass()
  {
    return ExperimentPerformedEntity.class;
  }

}
