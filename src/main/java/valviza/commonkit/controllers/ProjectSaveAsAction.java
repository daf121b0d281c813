/*
 * Starts Save As for the open projects in the current selection. It passes a product-specific
 * filter builder so the chooser offers the matching file types. The action is enabled whenever the
 * selection holds at least one open project, whether or not that project has unsaved changes.
 */
package valviza.commonkit.controllers;

import java.awt.event.ActionEvent;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.commonkit.views.models.ActiveGrains;
import valviza.gpromskit.util.SaveAsFileTypeFilterBuilder;
import valviza.util.ServiceLocator;

public class ProjectSaveAsAction extends AbstractActiveGrainAction {
    /**
     * Supplies the chooser's file type filters; it is kept as given and handed to each new
     * operation.
     */
    private final SaveAsFileTypeFilterBuilder m_ProductFileTypeFilterBuilder;

    public ProjectSaveAsAction(SaveAsFileTypeFilterBuilder productFileTypeFilterBuilder) {
        super("projectSaveAs");
        m_ProductFileTypeFilterBuilder = productFileTypeFilterBuilder;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ActiveGrains activeGrains =
                 ServiceLocator.get(SessionView.class).getActiveGrains();

        // Each invocation creates a fresh operation that reuses the same filter builder.
        new ProjectSaveAsOperation(m_ProductFileTypeFilterBuilder)
                .doSaveAsInBackground(
                    GrainUtilities.getOpenProjects(
                            activeGrains.getGrainList()));
    }

    @Override
    protected void selectionChanged(List<Grain> oldGrains,
                                    List<Grain> selectedGrains)
    {
        List<Project> projects = GrainUtilities.getOpenProjects(selectedGrains);
        setEnabled( ! projects.isEmpty() );
    }
}
