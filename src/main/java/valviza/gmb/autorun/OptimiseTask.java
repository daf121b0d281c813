/*
 * Activity task whose activity class is the optimisation entity class.
 */
package valviza.gmb.autorun;

import valviza.gpromskit.models.OptimisationEntity;

class OptimiseTask extends ActivityTask
{

  Class<OptimisationEntity> getActivityClass()
  {
    return OptimisationEntity.class;
  }
}
