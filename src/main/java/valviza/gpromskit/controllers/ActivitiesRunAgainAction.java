/*
 * Re-runs the first entry of the run registrar's previous-run list without the settings step, and
 * is enabled only while that list has at least one entry.
 */
package valviza.gpromskit.controllers;

import java.util.List;

import valviza.commonkit.controllers.RunRegistrar;
import valviza.commonkit.models.Grain;
import valviza.gpromskit.GpromsProjectKit;

public class ActivitiesRunAgainAction extends ActivitiesRunPreviousAction {

    public ActivitiesRunAgainAction() {
        // The run index is one-based, so 1 makes the parent read records.get(0).
        super("activitiesRunLast", 1);
    }

    @Override
    protected boolean showSettings() {
        return false;
    }
    
    @Override
    protected void grainChanged(Grain g) {
        super.grainChanged(g);
        List<RunRegistrar.RunRecord> runs = GpromsProjectKit.getRunRegistrarInstance().getPreviousRuns();
        // An empty list would make the parent's get(0) throw, so the action stays disabled until a
        // run is recorded.
        setEnabled(!runs.isEmpty());
    }
    
}
