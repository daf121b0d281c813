/*
 * Discards unsaved changes to the projects behind the selected grains. Each project is closed and
 * then reopened from its file on a background thread, after which the tree's expanded paths and
 * the grain selection are restored. actionPerformed collects the selected projects into a set
 * sorted by name and asks for confirmation unless every one of them is already closed; it then
 * queues a RevertTask. selectionChanged enables the action when a selected project has a URL. It
 * also registers this object as a "modified" listener, so propertyChange re-runs that check
 * against the current selection. A failed reopen is recorded in the session as a ClosedProject and
 * reported in an error dialog.
 */
package valviza.commonkit.controllers;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.SessionView;
import valviza.commonkit.views.models.ActiveGrains;
import valviza.gpromskit.models.ClosedProject;
import valviza.util.FileUtilities;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

/**
 * Reverts all changes to a Project.
 */
@SuppressWarnings("AssignmentToCollectionOrArrayFieldFromParameter")
public class ProjectRevertAction extends AbstractActiveGrainAction
                                 implements PropertyChangeListener
{
    /**
     * Resource label looked up once in the constructor and used as the dialog title in every
     * message and as the background task name.
     */
    private final String m_Description;

    private class RevertTask implements Runnable {
        /**
         * Holds the name-sorted set built by getProjects in actionPerformed, so projects are
         * reverted one after another in that order.
         */
        private Set<Project> m_Projects;

        public RevertTask(final Set<Project> projects) {
            m_Projects = projects;
        }

        @Override
        public void run() {
            // The task blocks while it closes projects and while it waits for dialogs on the event
            // thread, so it must run off that thread; checkState throws IllegalStateException
            // otherwise.
            Preconditions.checkState(!SwingUtilities.isEventDispatchThread());
            for (final Project project: m_Projects) {
                // A reopen failure for one project is reported and the loop moves on, so the
                // remaining projects are still reverted.
                try {
                    revert(project);
                } catch (ProjectCreationException ex) {
                    final File file = FileUtilities.getDecodedPathAsFile(project.getURL());
                    PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
                        @Override
                        public void run() {
                            // The ClosedProject carries the file and the exception, which keeps an
                            // entry for the project that failed to open in the session.
                            ServiceLocator.get(Session.class)
                                          .add(new ClosedProject(file, ex));

                            PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
                                                            "Failed to reopen project " + file + ':' + '\n' + ex.getMessage(),
                                                            m_Description,
                                                            JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
            }
        }

        /**
         * The order matters. The selection and expanded paths are captured while the old grains
         * still exist, the project is closed, the same URL is reopened, and then the view state is
         * reapplied on the event thread against the new grains.
         */
        private void revert(final Project project) throws ProjectCreationException {
            URL url = project.getURL();
            final File file = FileUtilities.getDecodedPathAsFile(url);
            // When the file is gone, only a warning is shown and the method returns before
            // closing, so the in-memory project stays open with its changes.
            if (! file.exists()) {
                PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
                    @Override
                    public void run() {
                        PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
                                                        "Project not found: " + file,
                                                        m_Description, JOptionPane.WARNING_MESSAGE);
                    }
                });
                return;
            }

            // The selection is kept as path strings, not Grain objects, because the grains belong
            // to the project about to be closed; the paths are resolved again after the reopen.
            List<String> selectedGrains = new ArrayList<String>();
            for (Grain selected: ServiceLocator.get(SessionView.class)
                                               .getActiveGrains()
                                               .getGrainList())
            {
                selectedGrains.add(GrainUtilities.getGrainPath(selected));
            }
            final TreePath[] expandedPaths =
                ServiceLocator.get(SessionView.class)
                              .getExpandedPaths(project);

            // Reopening reads the project back from its URL, which is what drops the unsaved
            // changes; the close must finish first.
            ProjectCloseAction.closeAndWait(Collections.singletonList(project));

            // A ProjectCreationException from here propagates to run, which records and reports
            // it.
            ServiceLocator.get(Session.class)
                          .openProject(url);

            PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
                @Override
                public void run() {
                    SessionView view = ServiceLocator.get(SessionView.class);
            
                    view.expandPaths(expandedPaths);
            
                    List<Grain> grains = new ArrayList<Grain>();
                    for (String path: selectedGrains) {
                        Grain theGrain = GrainUtilities.getGrainFromPath(path);
                        // A path with no matching grain after the reopen gives null and is
                        // skipped, so the restored selection can be smaller than the original.
                        if (theGrain != null) {
                            grains.add(theGrain);
                        }
                    }
                    view.getActiveGrains().setGrains(grains);
                    view.getComponent().requestFocusInWindow();
                }
            });
        }
    }

    public ProjectRevertAction() {
        this("projectRevert");
    }
    public ProjectRevertAction(String resourceKey) {
        super(resourceKey);
        // The label key is the action's DEFAULT value with "Label" appended, resolved through the
        // shared resource bundle.
        m_Description = PSEResource.getInstance()
                                   .getString(super.getValue(DEFAULT)
                                                + "Label");
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        ActiveGrains activeGrains =
                 ServiceLocator.get(SessionView.class).getActiveGrains();

        Set<Project> projects = getProjects(activeGrains.getGrainList());
        // Nothing is queued for an empty selection or a cancelled confirmation.
        if (maybePromptToContinue(projects)) {
            BackgroundTaskManager.getInstance().addTask(m_Description,
                                                        new RevertTask(projects));
        }
    }

    /**
     * Returns false for an empty set. Returns true without asking when every project is closed,
     * since no in-memory changes exist. Otherwise it asks: one project "A" gives "Discard all
     * changes to project 'A'?", while several are listed one per line, indented four spaces, using
     * each project's toString.
     */
    private boolean maybePromptToContinue(Set<Project> projects) {
        if (projects.isEmpty()) {
            return false;
        }

        if (allClosed(projects)) {
            return true;
        }

        String msg;
        if (projects.size() == 1) {
            msg = String.format("Discard all changes to project '%s'?",
                                projects.iterator().next());
        } else {
            msg = "Discard all changes to the following projects?" +
                  "\n\n" +
                  "    " + Joiner.on("\n    ").join(projects) +
                  "\n ";
        }

        int choice =
            PSEOptionPane.showConfirmDialog(DialogUtilities.getWindowForComponent(null),
                                            msg,
                                            m_Description,
                                            JOptionPane.OK_CANCEL_OPTION,
                                            JOptionPane.QUESTION_MESSAGE);
        // In JOptionPane, OK_OPTION and YES_OPTION are both 0, so pressing OK in the OK/Cancel
        // dialog passes this test.
        return choice == JOptionPane.YES_OPTION;
    }

    private boolean allClosed(Set<Project> projects) {
        for (Project project: projects) {
            if (project.isOpen()) {
                return false;
            }
        }
        return true;
    }

    protected Set<Project> getProjects(List<Grain> selected) {
        // The TreeSet removes duplicates when several selected grains share one project, and it
        // orders the projects by name; projects whose names compare equal keep only the first.
        Set<Project> projects = Sets.newTreeSet(GrainUtilities.getNameComparator());
        for (Project project: GrainUtilities.getProjects(selected)) {
            // Projects with no URL have no file to reopen from, so they are left out, matching the
            // enable rule in selectionChanged.
            if (project != null && project.getURL() != null) {
                projects.add(project);
            }
        }
        return projects;
    }

    @Override
    protected void selectionChanged(List<Grain> oldGrains,
                                    List<Grain> selected)
    {
        /* Monitor this project for changes to see if this action is
         * enabled or not.
         */
        boolean enable = false;
        // The action is enabled if any selected project has a URL. The loop still continues so
        // that every selected project gets the listener.
        for (Project project: GrainUtilities.getProjects(selected)) {
            if (project == null) { continue; }
            if (project.getURL() != null) {
                enable = true;
            }
            // Removing and then re-adding on each selection change keeps one "modified"
            // registration per project instead of stacking another.
            project.removePropertyChangeListener("modified", this);
            project.addPropertyChangeListener("modified", this);
        }

        setEnabled( enable );
    }

    // modified -> ActionEnabled
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // The check is re-run against the current selection, not the event source, so no old grain
        // list is needed and null is passed.
        if (evt.getPropertyName().equals("modified")) {
            selectionChanged(null,
                             ServiceLocator.get(SessionView.class)
                                           .getActiveGrains()
                                           .getGrainList());
        }
    }
}
