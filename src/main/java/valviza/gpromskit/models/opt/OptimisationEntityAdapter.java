/*
 * Implements every OptimisationEntityListener callback with an empty body, so a subclass can
 * override only the events it needs and ignore the rest.
 */
package valviza.gpromskit.models.opt;

import valviza.gpromskit.models.common.ConstraintEvent;

/**
 * Adapter for optimisation entity listeners.
 */
public class OptimisationEntityAdapter implements OptimisationEntityListener {

    public void optimisationProcessChanged(OptimisationProcessEvent evt) {
    }

    public void optimisationTypeChanged(OptimisationTypeEvent evt) {
    }

    public void optimisationObjectiveChanged(OptimisationObjectiveEvent evt) {
    }

    public void controlIntervalsAdded(ControlIntervalEvent evt) {
    }

    public void controlIntervalsRemoved(ControlIntervalEvent evt) {
    }

    public void controlAdded(ControlEvent evt) {
    }

    public void controlRemoved(ControlEvent evt) {
    }

    /**
     * Constraint events come from the common models package, unlike the other event types here.
     */
    public void constraintsAdded(ConstraintEvent evt) {
    }

    public void constraintsRemoved(ConstraintEvent evt) {
    }

    public void gStoreFileListChanged(GStoreChangeEvent evt) {
    }
}
// EOF
