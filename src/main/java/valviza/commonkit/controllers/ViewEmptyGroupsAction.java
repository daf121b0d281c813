/*
 * Turns the display of empty groups on or off for the active project and keeps the action's
 * SELECTED_KEY in step with that project's flag. Whenever the grain changes, the action is enabled
 * only for an open Project.
 */
package valviza.commonkit.controllers;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.util.ServiceLocator;

public class ViewEmptyGroupsAction extends AbstractActiveGrainAction {

    private static final String KEY = "viewEmptyGroups";

    public ViewEmptyGroupsAction() {
        super(KEY);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Project project = ServiceLocator.get(SessionView.class).getActiveProject();
        // The flag is flipped on the project itself, and updateSelection then reads it back so the
        // checkbox matches.
        project.setDisplayEmptyGroups(!project.getDisplayEmptyGroups());
        updateSelection();
    }

    @Override
    protected void grainChanged(Grain g) {
        setEnabled((g instanceof Project) && ((Project) g).isOpen());
        updateSelection();
    }

    private void updateSelection() {
        final Project project = ServiceLocator.get(SessionView.class).getActiveProject();
        // With no active project the action shows as unselected.
        if (project != null && project.getDisplayEmptyGroups()) {
            putValue(Action.SELECTED_KEY, Boolean.TRUE);
        } else {
            putValue(Action.SELECTED_KEY, Boolean.FALSE);
        }
    }
}
