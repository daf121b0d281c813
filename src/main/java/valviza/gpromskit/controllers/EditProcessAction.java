/*
 * Opens the schedule tab of the process whose name matches the selected model, creating a default
 * process in the same project when none exists. The action is enabled only for a model in a
 * writable project. A new process's text is a UNIT section followed by a flowsheet line; for
 * example, model Reactor gives "UNIT\n\nFlowsheet AS Reactor\n".
 */
package valviza.gpromskit.controllers;

import java.awt.event.ActionEvent;

import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.util.ServiceLocator;

public class EditProcessAction extends AbstractActiveGrainAction {
    private static final String KEY = "editProcessFromGrain";

    public EditProcessAction() {
        super(KEY);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Grain grain = ServiceLocator.get(SessionView.class).getActiveGrains().first();
        // Repeats the enablement test, so a call with an unsuitable grain does nothing.
        if (!canCreateFromGrain(grain))
        	return;
        
        // The search covers only the grain's own project, by exact name.
        ProcessEntity process = grain.getProject().findGrain(ProcessEntity.class, grain.getName());
        if (null == process) {
            try {
                process = createNewDefaultProcessEntity(grain.getProject(), grain.getName());
            } catch (GrainCreationException ex) {
                // A creation failure is rethrown unchecked, so the schedule view is never shown
                // for a missing process.
                throw new RuntimeException(ex);
            }
        }

        ServiceLocator.get(GrainViewManager.class).showView(process, GrainTab.SCHEDULE);
    }

    private ProcessEntity createNewDefaultProcessEntity(Project project, String name)
            throws GrainCreationException {
        @SuppressWarnings("unchecked")
        ProcessEntity processEntity = project.addNewEntity(project, ProcessEntity.class, name, "", false);
        StringBuilder text = new StringBuilder();
        text.append("UNIT\n\n");      // TODO - insert template for Unit models.
        text.append("Flowsheet AS ");
        text.append(name);
        text.append("\n");
        processEntity.setText(text.toString());
        // The new process includes the initialisation procedure.
        processEntity.setIncludingInitialisationProcedure(true);
        
        // Modification tracking is switched on before the entity is marked modified, after its
        // text and flag are set.
        processEntity.enableModified(true);
        processEntity.setModified();
        return processEntity;
    }

    @Override
    protected void grainChanged(Grain grain) {
        setEnabled(canCreateFromGrain(grain));
    }
    
    private boolean canCreateFromGrain(Grain grain) {
        if (grain == null) {
        	return false;
        }

        Project project = grain.getProject();
        if (project == null) {
        	return false;
        }

        // Both conditions are needed: the project must be writable because a process may have to
        // be added to it.
        return (grain instanceof ModelEntity && project.isWritable());
	}
}
