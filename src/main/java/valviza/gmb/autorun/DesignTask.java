/*
 * Activity task whose names are looked up as experiment design entities.
 */
package valviza.gmb.autorun;

import valviza.gpromskit.models.ExperimentDesignEntity;

/**
 * Represent autorun Experiment Design activities
 *
 *
 */
class DesignTask extends ActivityTask {

    @Override
    Class<ExperimentDesignEntity> getActivityClass() {
        return ExperimentDesignEntity.class;
    }
}
