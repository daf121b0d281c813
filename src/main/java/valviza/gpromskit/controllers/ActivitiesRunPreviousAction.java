/*
 * Re-runs one entry of the run registrar's previous-run list, chosen by a one-based index fixed at
 * construction. On action it fetches that record and looks up the record's project through the
 * session. It then finds the activity by the record's activity type and name, and makes that
 * activity the active, selected grain. Finally it hands the record's case settings to
 * ActivitiesRunSelectedAction's interactive run. If the project is not a GpromsProject or the
 * activity is not found, nothing runs and no message is shown.
 */
package valviza.gpromskit.controllers;

import java.awt.event.ActionEvent;
import java.util.List;

import valviza.commonkit.controllers.RunRegistrar;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.GpromsProjectKit;
import valviza.gpromskit.models.ActivityEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;

public class ActivitiesRunPreviousAction extends AbstractActivityAction {

    /**
     * One-based position in the previous-run list; getRunRecord subtracts one, so 2 reads the
     * second entry.
     */
    public final int m_RunIndex;

    public ActivitiesRunPreviousAction(String name, int listID) {
        super(name);
        m_RunIndex = listID;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        RunRegistrar.RunRecord run = getRunRecord();
        // The grain must be made active first, because executeSelectedGrainInteractively runs
        // whatever is first among the session view's active grains.
        if(findAndSelectGrain(run)) {
            ActivitiesRunSelectedAction.executeSelectedGrainInteractively(run.caseSettings, DialogUtilities.getWindowForComponent(evt.getSource()), showSettings());
        }
    }

    /**
     * Handed on as the showSettings argument of the interactive run; subclasses return false to
     * skip the settings step.
     */
    protected boolean showSettings() {
        return true;
    }

    private RunRegistrar.RunRecord getRunRecord() {
        List<RunRegistrar.RunRecord> records = GpromsProjectKit.getRunRegistrarInstance().getPreviousRuns();
        // Requires m_RunIndex to be between 1 and the list size; otherwise List.get throws
        // IndexOutOfBoundsException.
        return records.get(m_RunIndex-1);
    }

    private boolean findAndSelectGrain(RunRegistrar.RunRecord run) {
        Project proj = ServiceLocator.get(Session.class).getProject(run.projectName);
        if(proj instanceof GpromsProject) {
            // The saved activity type picks the entity class, so findGrain matches only grains of
            // that kind with the saved name.
            Class<? extends ActivityEntity> actClass = run.caseSettings.getActivityType().toClass();
            ActivityEntity activity =  (ActivityEntity) proj.findGrain(actClass, run.activityName);
            if(activity != null) {
                // The grain is set as the active grain and also expanded and selected in the
                // session view, so the tree shows what is about to run.
                ServiceLocator.get(SessionView.class).getActiveGrains().setGrain(activity);
                ServiceLocator.get(SessionView.class).expandAndSelectGrain(activity);
                return true;
            }
        }
        return false;
    }

}
