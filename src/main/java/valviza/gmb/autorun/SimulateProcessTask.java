/*
 * Activity task whose activity class is the process entity class.
 */
package valviza.gmb.autorun;

import valviza.gpromskit.models.ProcessEntity;

class SimulateProcessTask extends ActivityTask
{

  Class<ProcessEntity> getActivityClass()
  {
    return ProcessEntity.class;
  }
}
