/*
 * Saves the open projects among the selected grains and keeps itself enabled only while at least
 * one of them has unsaved changes. It listens for "modified" on each selected open project, and a
 * change re-runs the enable check against the current selection. A shared instance is available
 * from getInstance.
 */
package valviza.commonkit.controllers;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.commonkit.views.models.ActiveGrains;
import valviza.util.ServiceLocator;

public class ProjectSaveAction extends AbstractActiveGrainAction
                               implements PropertyChangeListener {
    /**
     * Created when the class loads; the public constructor still lets other instances be made.
     */
    private static final ProjectSaveAction INSTANCE = new ProjectSaveAction();

    public static ProjectSaveAction getInstance() {
        return INSTANCE;
    }

    public ProjectSaveAction() {
        super("projectSave");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ActiveGrains activeGrains =
                 ServiceLocator.get(SessionView.class).getActiveGrains();

        // Only open projects from the selection are passed to the save.
        ProjectSaveOperation.saveInBackground(
            GrainUtilities.getOpenProjects(activeGrains.getGrainList()));
    }

    @Override
    protected void selectionChanged(List<Grain> oldGrains,
                                    List<Grain> newGrains)
    {
        List<Project> selectedProjects =
            GrainUtilities.getOpenProjects(newGrains);

        boolean enable = false;
        for (Project project: selectedProjects) {

            // A single modified project is enough to enable the action, but the loop continues so
            // every selected open project gets the listener.
            if (project.isModified()) {
                enable = true;
            }
            // The remove-then-add pair leaves one "modified" registration per project however
            // often the selection changes.
            project.removePropertyChangeListener("modified", this);
            project.addPropertyChangeListener("modified", this);
        }

        setEnabled( enable );
    }

    // modified -> ActionEnabled
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("modified")) {
            selectionChanged(null,
                             ServiceLocator.get(SessionView.class)
                                           .getActiveGrains()
                                           .getGrainList());
        }
    }
}
