/*
 * Callbacks fired when parts of an optimisation entity change: its process, type, objective,
 * control intervals, controls, constraints or gStore file list.
 */
package valviza.gpromskit.models.opt;

import java.util.EventListener;

import valviza.gpromskit.models.common.ConstraintEvent;

public interface OptimisationEntityListener extends EventListener {

    public void optimisationProcessChanged(OptimisationProcessEvent evt);

    public void optimisationTypeChanged(OptimisationTypeEvent evt);

    public void optimisationObjectiveChanged(OptimisationObjectiveEvent evt);

    /**
     * Intervals, controls and constraints each have a pair of added and removed callbacks that
     * share one event type for both directions.
     */
    public void controlIntervalsAdded(ControlIntervalEvent evt);

    public void controlIntervalsRemoved(ControlIntervalEvent evt);

    public void controlAdded(ControlEvent evt);

    public void controlRemoved(ControlEvent evt);

    public void constraintsAdded(ConstraintEvent evt);

    public void constraintsRemoved(ConstraintEvent evt);

    public void gStoreFileListChanged(GStoreChangeEvent evt);

}
// EOF
