package valviza.commonkit.controllers;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import valviza.casekit.models.CaseProject;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.data.DefaultTimeSource;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * Implements the Close action for projects and project subtrees.
 */
public class ProjectCloseAction extends AbstractActiveGrainAction
{
    /**
     * Runs as a background task, or as the callback after a background save, and closes the given
     * projects from that thread.
     */
    private static final class CloseAndWaitRunner implements Runnable, Function<Boolean, Void>
    {
        private final Collection<? extends Project> m_Projects;

        CloseAndWaitRunner(final Collection<? extends Project> projects)
        {
            m_Projects = projects;
        }

        @Nullable
        @Override
        public Void apply(@Nullable final Boolean saveCompleted)
        {
            // Called once the background save finishes. The projects close only when the save
            // reports success; otherwise they stay open.
            if(saveCompleted)
            {
                run();
            }
            return null;
        }

        @Override
        public void run()
        {
            closeAndWait(m_Projects);
            // The action is disabled after every close whatever is still selected, and
            // selectionChanged enables it again.
            getInstance().setEnabled(false);
        }
    };

    private static final ProjectCloseAction INSTANCE
        = new ProjectCloseAction();

    /**
     * Static getter.
     */
    public static ProjectCloseAction getInstance()
    {
        return INSTANCE;
    }

    private ProjectCloseAction()
    {
        super("projectClose");
    }

    //- Overridden --------------------------------------------------------/
    @Override
    public void actionPerformed(final ActionEvent e)
    {
         // Only project grains in the active selection are acted on; other selected grains are
         // ignored.
         final List<Grain> activeGrains
             = ServiceLocator.get(SessionView.class).getActiveGrains().getGrainList();
         promptToSaveThenCloseInBackground(GrainUtilities.getProjects(activeGrains));
    }

    /**
     * Prompt the user to save all selected projects if any were modified. If
     * the user does not cancel then saving takes place in the background. If the
     * save completes successfully the requested projects are then closed, as are
     * any projects which the user opted not to save.
     *
     * @param selectedProjects The user's selection.
     */
    public static void promptToSaveThenCloseInBackground(
        final List<? extends Project> selectedProjects)
    {
        // Must run on the event dispatch thread because it shows dialogs; otherwise Preconditions
        // throws IllegalStateException.
        Preconditions.checkState(SwingUtilities.isEventDispatchThread());

        List<Project> checked = promptToSaveIfRequired(
            makeCloseDialogTitle(selectedProjects), selectedProjects);
        // A null result means the user cancelled, so nothing is saved or closed.
        if(checked != null)
        {
            saveAndClose(selectedProjects, checked);
        }
    }

    /**
     * Projects chosen for saving close only after their background save succeeds; every other
     * selected project closes at once without saving. Example: select A, B and C, save A only: B
     * and C close straight away, A closes after its save.
     */
    private static void saveAndClose(
        final Iterable<? extends Project> selectedProjects,
        final Collection<Project> toSave)
    {
        // Busy projects are left out of the save-then-close step.
        List<Project> idle = getIdleProjects(toSave);
        List<Project> toClose = Lists.newArrayList(selectedProjects);
        toClose.removeAll(toSave); //Not willing to save so close without save.
        assert idle.size() <= toSave.size();

        ProjectSaveOperation.saveInBackground(
            idle, new CloseAndWaitRunner(idle));
        closeInBackground(toClose);
    }

    private static String makeCloseDialogTitle(
        final List<? extends Project> selected)
    {
        // Gives "Close project" for exactly one project and "Close projects" for zero or several.
        return "Close project" + (selected.size() == 1 ? "" : "s");
    }

    //-----------------------------------------------------------------/
    /**
     * Prompt the user to save the given projects. Only projects which are
     * modified will be saved.
     *
     * @param title Title for the 'project(s) need saving' dialog if required.
     * @param userSelection Possible set of projects requiring save.
     * @return The projects selected by the user to save or null if the
     * operation was cancelled.
     */
    @Nullable
    private static List<Project> promptToSaveIfRequired(
        final String title, final List<? extends Project> userSelection)
    {
        List<Project> modified = getModifiedProjects(userSelection);
        // A single modified busy project gets the abort warning instead of the save prompt. OK
        // returns an empty list, so nothing is saved and the whole selection closes. Cancel
        // returns null and nothing closes.
        if(modified.size() == 1)
        {
            Project project = modified.get(0);
            if(project.isBusy())
            {
                return promptToAbortRunningProject(project)
                    ? ImmutableList.<Project>of() : null;
            }
        }

        // With several modified projects, busy ones get no abort warning here.
        return ProjectsNeedSavingPrompt.promptUnlessEmpty(title, modified);
    }

    private static List<Project> getModifiedProjects(
        final Iterable<? extends Project> projects)
    {
        return Lists.newArrayList(
            Iterables.filter(projects, GrainUtilities.IS_MODIFIED));
    }

    private static List<Project> getIdleProjects(
        final Iterable<? extends Project> projects)
    {
        return Lists.newArrayList(Iterables.filter(
            projects, Predicates.not(GrainUtilities.IS_BUSY)));
    }

    //- Other public statics -----------------------------------------------/
    /**
     * Prompts the user to save if any of the given projects when
     * {@linkplain Project#isModified modified}; then closes each in a background
     * thread, without waiting for it to finish (as saving may take some time).
     * Saves each prior to closing.
     *
     * @param projects The projects to be checked for 'dirty' status and closed.
     * @return false if the user cancels the close process or if saving fails.
     * @throws NullPointerException if the projects collection is <code>null</code>.
     */
    public static boolean promptThenCloseInBackground(
        final List <? extends Project> projects) throws IOException
    {
        // Cancelling is allowed, so the 0 passed as optionOnError is replaced before it is used.
        return promptThenCloseInBackground(
            projects, true, 0);
    }

    /**
     * Prompts the user to save if any of the given projects when
     * {@linkplain Project#isModified modified}; then closes each in a background
     * thread (without wating for it to finish: the save operation may take a
     * long time to complete).
     *
     * @param projects The projects to be checked for 'dirty' status and closed.
     * @param allowCancel Whether or not to allow the user to cancel the confirm.
     * @param optionOnError The answer used when cancelling is not allowed;
     * 100 saves and 101 skips every remaining modified project without
     * prompting, any other value is used for the first modified project only.
     * @return false if the user cancels the close process or if saving fails.
     * @throws NullPointerException if the projects collection is <code>null</code>.
     */
    public static boolean promptThenCloseInBackground(
        final List <? extends Project> projects, final boolean allowCancel,
        final int optionOnError) throws IOException
    {
        // Sanity checks
        if (projects == null)
        {
            // Rejected up front so nothing is prompted or saved for a null list.
            throw new NullPointerException();
        }

        // Save the necessary projects.
        final boolean okToClose = savePriorToCloseAll(
            projects, allowCancel, optionOnError);

        if(okToClose)
        {
            // Closing starts only after every needed save has finished on this thread.
            closeInBackground(projects);
        }
        return okToClose;
    }

    /**
     * Prompts the user to save projects which have been modified.
     *
     * @param projects The projects being closed.
     * @param allowCancel Whether to allow the user to cancel the operation
     * @param optionOnError The answer used when cancelling is not allowed;
     * 100 saves and 101 skips every remaining modified project without
     * prompting. Ignored when cancelling is allowed.
     * @return false if the save operation is aborted, otherwise true.
     * @throws IOException If a project could not be saved.
     */
    private static boolean savePriorToCloseAll(
        final List<? extends Project> projects,
        final boolean allowCancel, int optionOnError) throws IOException
    {
        // multibuttons is the option type for every prompt except the one that brings count to
        // zero, which gets the plain button set.
        int buttons = JOptionPane.YES_NO_CANCEL_OPTION;
        int multibuttons = PSEOptionPane.YYNNC_OPTION;
        if(!allowCancel)
        {
            buttons = JOptionPane.YES_NO_OPTION;
            multibuttons = PSEOptionPane.YYNN_OPTION;
        }

        // With cancelling allowed, any caller value is dropped. CLOSED_OPTION is neither 100 nor
        // 101, so the first modified project always prompts.
        if(allowCancel)
        {
            optionOnError = JOptionPane.CLOSED_OPTION;
        }

        // Save the necessary projects.
        int count = projects.size();
        // Any cancel, refused abort or failed save returns false at once. Projects saved before
        // that stay saved and nothing is closed.
        for (final Project project : projects)
        {
            // Busy projects are only warned about when cancelling is allowed.
            if(project.isBusy() && allowCancel)
            {
                // Make sure that the project genuinely needs to be stopped before proceeding
                if(!promptToAbortRunningProject(project))
                {
                    // Don't save this file. Leave it running
                    return false;
                }
            }

            // Save the closing project
            if (project.isModified())
            {
                // 100 and 101 apply to all remaining projects, so no prompt.
                if (optionOnError != PSEOptionPane.YESTOALL_OPTION && optionOnError != PSEOptionPane.NOTOALL_OPTION)
                {
                    // The answer is kept for the following projects: YES or NO prompts again,
                    // while 100 or 101 suppresses every later prompt.
                    optionOnError = PSEOptionPane.showConfirmDialog(
                        DialogUtilities.getWindowForComponent(null),
                        "Do you wish to save the changes that you made to "+
                        project.getName()+"?",
                        "Close Project", (--count==0)?buttons:multibuttons,
                        JOptionPane.QUESTION_MESSAGE);
                }
                switch (optionOnError)
                {
                    case JOptionPane.CLOSED_OPTION:
                    case JOptionPane.CANCEL_OPTION:
                        return false;

                    // 100 saves this project and, through the check above, every later modified
                    // one without asking.
                    case JOptionPane.YES_OPTION:
                    case PSEOptionPane.YESTOALL_OPTION:
                        if (! ProjectSaveOperation.save(
                                project))
                        {
                            return false;
                        }
                        break;

                    // 101 skips saving this and every later modified project.
                    case JOptionPane.NO_OPTION:
                    case PSEOptionPane.NOTOALL_OPTION:
                        break;

                    default:
                        ErrorService.error("Unrecognised case.");
                }
            }
        }
        return true;
    }

    /**
     * True only when the user presses OK; closing the dialog counts as a refusal.
     */
    private static boolean promptToAbortRunningProject(final Project project)
    {
        return PSEOptionPane.showConfirmDialog(
            DialogUtilities.getWindowForComponent(null),
            "Closing case " + project.getName() + " will abort the "
            + "running gPROMS activity execution!",
            "Close Project", JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /**
     * Closes projects in the background, without waiting for the close
     * operation to finish (but keep in mind that the user will be unable to
     * do any further editing until it has).
     */
    public static void closeInBackground(
        final Collection<? extends Project> projects)
    {
        // Checked here so a null fails on the caller's thread, not later inside the background
        // task.
        if(projects == null)
        {
            throw new NullPointerException();
        }
        // Create a background task to close the projects. This allows
        // us to continue running while the projects dialogs are
        // disposing.
        BackgroundTaskManager.getInstance().addTask("Close Projects",
            new CloseAndWaitRunner(projects));
    }

    /** Helper to sort projects so library ones close last */
    private static final Comparator<Project> PROJECT_SORTER = new Comparator<Project>()
    {
        @Override
        public int compare(Project p1, Project p2)
        {
            // Library projects sort after all others. Collections.sort is stable, so the order
            // inside each group is kept.
            if(p1.isLibraryProject())
            {
                return p2.isLibraryProject() ? 0 : 1;
            }

            return p2.isLibraryProject() ? -1 : 0;
        }
    };

    /**
     * Close the given projects synchronously.
     *
     * This method blocks until the projects have been closed, so must not be
     * run in the GUI thread.
     *
     * @param projects The projects being closed.
     */
    public static void closeAndWait(
        final Collection<? extends Project> projects)
    {
        // invokeAndWait below blocks until the event dispatch thread has closed the views, so this
        // must never be called on that thread.
        assert ! SwingUtilities.isEventDispatchThread();

        final List<Project> sortedProjects = new ArrayList<Project>(projects);
        Collections.sort(sortedProjects, PROJECT_SORTER);

        // Time sources are disposed on the calling thread before any project view is closed.
        for(Project p : sortedProjects)
        {
            disposeTimeSource(p);
        }

        try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    SessionView sessionView = ServiceLocator.get(SessionView.class);
                    for(Project p : sortedProjects)
                    {
                        // Closes p's document.
                        sessionView.closeProjectAndViews(p);
                    }
                }
            });
        }
        catch(Exception ex)
        {
            // Any failure, including interruption while waiting, is rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    private static void disposeTimeSource(final Project p)
    {
        // Only case projects carry a time source; a null one means there is nothing to dispose.
        if(p instanceof CaseProject)
        {
            CaseProject caseProject = (CaseProject) p;
            DefaultTimeSource timeSource = (DefaultTimeSource) caseProject.getTimeSource(false);
            if(timeSource != null)
            {
                timeSource.dispose();
            }
        }
    }

    //- Overridden ---------------------------------------------------------/
    @Override
    protected void selectionChanged(
        final List<Grain> oldGrains, final List<Grain> selectedGrains)
    {
        // Enabled only while the selection contains at least one project.
        setEnabled(! GrainUtilities.getProjects(selectedGrains).isEmpty());
    }
}
