/*
 * Runs Save As for one or more projects. It picks a target, refuses busy projects, and syncs open
 * views into the model. It then saves through a backup-aware persistence wrapper, records the URL
 * as recent, and restores tree expansion, selection and view titles. The list form stops at the
 * first project that is cancelled or refused. doSaveAsInBackground runs that list form as a
 * background task and turns an IOException into an error dialog. The no-argument constructor uses
 * a builder that offers only the project's own file type.
 */
package valviza.commonkit.controllers;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.ConfirmationSwingDialog;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.models.DefaultPersistenceTarget;
import valviza.gpromskit.models.ProjectPersistence;
import valviza.gpromskit.util.SaveAsFileTypeFilterBuilder;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEFileTypeFilter;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

public class ProjectSaveAsOperation {

    private SaveAsFileTypeFilterBuilder m_FilterBuilder;

    public ProjectSaveAsOperation(SaveAsFileTypeFilterBuilder filterBuilder) {
        m_FilterBuilder = filterBuilder;
    }

    public ProjectSaveAsOperation() {
        // The default builder returns a single filter for the given type, and that same filter is
        // the one preselected.
        this(new SaveAsFileTypeFilterBuilder() {
            @Override
            public List<PSEFileTypeFilter> buildSaveAsFiltersFor(FileType fileType) {
                return Collections.singletonList(buildSaveAsFilterFor(fileType));
            }
            @Override
            public PSEFileTypeFilter buildSaveAsFilterFor(FileType fileType) {
                return new PSEFileTypeFilter(fileType);
            }
        });
    }

    public void doSaveAsInBackground(final List<? extends Project> projects) {

        BackgroundTaskManager.getInstance()
                             .addTask("Save Project As",
                                      new Runnable() {
            @Override
            public void run() {
                try {
                    doSaveAs(projects);
                } catch (IOException ex) {
                    // Only IOException is reported here; a false result from a cancel or a refusal
                    // ends the task without a message.
                    PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
                                                    ex.getMessage(),
                                                    "Save Project As",
                                                    JOptionPane.ERROR_MESSAGE);
                }
            }
        });
     }

    /**
     * Saves in list order and returns false at the first project that is cancelled or refused,
     * leaving later projects unsaved; an IOException also stops the loop. For [A, B, C] with a
     * cancel on B, A is saved and C is never offered.
     */
    public boolean doSaveAs(List<? extends Project> projects)
            throws IOException
    {
        for (Project p: projects) {
            if (! doSaveAs(p)) {
                return false;
            }
        }
        return true;
    }

    public boolean doSaveAs(Project p)
            throws IOException
    {
        // A non-interactive run (autorun) asks nothing and keeps the location already given.
        URL url = Debug.isInteractive() || p.getURL() == null
                ? ProjectSaveAsFileChooser.chooseFileToWriteProjectOrNullIfCancelled(p, m_FilterBuilder) : p.getURL();
        // A null URL comes from a cancelled or interrupted chooser, so nothing is saved.
        if (url==null) return false;
        return doSaveAs(p, url);
    }

    private boolean doSaveAs(final Project p, URL url)
            throws IOException
    {
        // A busy project is refused. The error dialog is shown on the event thread while this
        // thread waits, and false is returned, which also ends the list form.
        if (p.isBusy()) {
            final AtomicReference<String> projectName = new AtomicReference<String>(p.getName());

            PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable() {
                @Override
                public void run() {
                    PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
                                                    "Cannot saveAs " + projectName + ".\n" +
                                                    "This Case has not yet finished.",
                                                    "SaveAs Project",
                                                    JOptionPane.ERROR_MESSAGE);
                }
            });
            return false;
        }

        // The selection and expanded paths are captured before saving so they can be reapplied
        // afterwards on the event thread.
        final List<Grain> selectedGrains = ServiceLocator.get(SessionView.class)
                                                         .getActiveGrains()
                                                         .getGrainList();
        final TreePath[] expandedPaths =
                ServiceLocator.get(SessionView.class)
                              .getExpandedPaths(p);

        // Now backup and save the file
        try {
            // Save the file
            final ProjectPersistenceBackupOption persist =
                new ProjectPersistenceBackupOption(
                    new ProjectPersistence(p),
                    new ConfirmationSwingDialog(
                            DialogUtilities.getWindowForComponent(null)));
            
            // Content held by open views of this project, and of the projects it references, is
            // synced into the models before anything is persisted.
            ServiceLocator.get(GrainViewManager.class)
                          .syncDocsForOpenViewsOfGivenAndReferencedProjects(p);

            // A false result from the backup-aware save returns false before the recent list, the
            // tree or the view titles are touched.
            if ( ! persist.saveAs(
                    new DefaultPersistenceTarget(
                            FileUtilities.getDecodedPathAsFile(url))))
            {
                return false;
            }
        } catch (IOException ex) {
            // The exception is rethrown with the decoded target path in front of the original
            // message, and the cause is kept.
            throw new IOException("Could not save '" +
                                  FileUtilities.getDecodedPath(url) + "'." +
                                  '\n' +
                                  ex.getMessage(),
                                  ex);
        }

        // Add to the recent project list
        ServiceLocator.get(Session.class)
                      .addRecentProject(url);

        // The captured tree state is reapplied on the event thread after the save.
        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.get(SessionView.class)
                              .expandPaths(expandedPaths);

                ServiceLocator.get(SessionView.class)
                              .getActiveGrains()
                              .setGrains(selectedGrains);
            }
        });
        
        // Update the titles of open views to reflect the SaveAs.
        for (Grain grain : p.getMatchingDescendants(Entity.class)) {
            // Only entities whose open view is a ComponentView get their dock title refreshed from
            // the model's current title.
            GrainView<?> view = ServiceLocator.get(GrainViewManager.class).getOpenView(grain);
            if ((view==null) || !(view instanceof ComponentView)) {
                continue;
            }
            ComponentView componentView = (ComponentView)view;
            componentView.getDockable().setTitle(componentView.getModel().getTitle());
        }

        return true;
    }
}
