/*
 * Activity task whose names are looked up as estimation entities.
 */
package valviza.gmb.autorun;

import valviza.gpromskit.models.EstimationEntity;

/**
 * Represent autorun Estimation activities
 *
 */
class EstimateTask extends ActivityTask {

    @Override
    Class<EstimationEntity> getActivityClass() {
        return EstimationEntity.class;
    }
}
