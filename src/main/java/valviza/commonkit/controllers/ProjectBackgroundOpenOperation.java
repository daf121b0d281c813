/*
 * Opens project URLs as one queued background task, one URL at a time through the Session service.
 * Each open first drops a ClosedProject placeholder of the same name. A failure becomes either an
 * error message or, for a non-interactive open of a new name, a ClosedProject entry, so one bad
 * project does not stop the rest. Collected errors appear in a single dialog after the loop.
 * Interactive opens also record the opened projects as recent and, when exactly one opened, expand
 * and select it in the session tree.
 */
package valviza.commonkit.controllers;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.ProjectTreeFilter;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.models.ClosedProject;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.IProfiler;
import valviza.util.ProfilerLocator;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

/**
 * GUI controller for opening a gProms Project from a background thread.
 */
public class ProjectBackgroundOpenOperation
{
    private static final String TITLE = "Open Project";

    /** Is this an interactive open? (ie user opened) as opposed to background open. */
    private final boolean m_Interactive;

    /**
     * The default is an interactive open.
     */
    public ProjectBackgroundOpenOperation() {
        this(true);
    }

    public ProjectBackgroundOpenOperation(boolean interactive) {
        this.m_Interactive = interactive;
    }

    /**
     * Convenience method to open a single project, rather than a list.
     *
     * @see #doOpenInBackground(List)
     */
    public void doOpenInBackground(URL url) {
        this.doOpenInBackground(Arrays.asList(url));
    }


    /**
     * Opens the given projects as a background task.
     *
     * @param urls the project locations to open
     */
    public void doOpenInBackground(final List<URL> urls)
    {
        // An empty list queues no task at all, not even the timer.
        if (urls.isEmpty()) {
            return;
        }

        BackgroundTaskManager.getInstance().addTask(TITLE, new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    // Recent projects are updated only for interactive opens; background opens
                    // leave that history untouched.
                    Project[] projects = profileOpen(urls);
                    if (m_Interactive) {
                        ServiceLocator.get(Session.class).addRecentProjects(projects);
                    }

                } catch (OutOfMemoryError err) {
                    // Caught inside the task, so running out of memory while opening ends with a
                    // message instead of escaping the task.
                    String errMsg = "An out of memory error occurred while attempting to open the project.\nClose any unused projects and Cases you have open, and try again.";
                    PSEOptionPane.showMessageDialog(DialogUtilities
                                                        .getWindowForComponent(null),
                                                    errMsg, TITLE,
                                                    JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        // At log level 4 or above a second task is queued to log elapsed time; its clock starts
        // when it is created here, right after the open task is queued.
        if (Debug.getLogLevel() >= 4) {
            BackgroundTaskManager.getInstance().addTask(TITLE + " timer", new TimeLogger(urls.size()));
        }
    }

    /**
     * Logs the time elapsed since construction for opening the given number
     * of projects.
     */
    private static final class TimeLogger implements Runnable
    {
        /**
         * Wall-clock milliseconds at construction; run() logs the difference, e.g. a start of 1000
         * and a run at 4500 logs "Time to open 2 projects = 3500ms".
         */
        private final long m_StartTime;
        private final int m_Count;

        TimeLogger(int count) {
            this.m_StartTime = System.currentTimeMillis();
            this.m_Count = count;
        }

        @Override
        public void run() {
            Debug.log("Time to open " + this.m_Count + " projects = " + (System.currentTimeMillis() - this.m_StartTime)
                    + "ms");
        }
    }

    private Project[] profileOpen(List<URL> urls) {
        IProfiler profiler = ProfilerLocator.get();
        Project[] projects = this.doOpen(profiler, urls);

        // Counts projects actually opened, not URLs: two URLs with one failure still give one
        // project, which gets expanded, while two successes expand none.
        if (m_Interactive && projects.length == 1) {
            this.expandProjectInTree(projects[0]);
        }
        return projects;
    }

    /**
     * Open the projects and return the instances that were opened.
     */
    private Project[] doOpen(IProfiler profiler, List<URL> urls)
    {
        List<Project> projectsVec = Lists.newArrayListWithCapacity(urls.size());
        // Synchronized because messages are added inside the runnable handed to the event-thread
        // helper and read back on this background thread.
        final List<String> errorMessages =
            Collections.synchronizedList(Lists.<String> newArrayList());

        Iterator<URL> urlIt = urls.iterator();

        while (urlIt.hasNext())
        {
            final URL url = urlIt.next();
            final File projectFile =
                FileUtilities.getDecodedPathAsFile(url).getAbsoluteFile();
            String profilingStep = "project_open";
            // At high log levels each file gets its own profiling step, named "project_open/" plus
            // the file name.
            if (Debug.getLogLevel() >= 4) {
                // Adjust the profiling step to keep track of which files are being opened
                profilingStep += "/" + projectFile.getName();
            }

            profiler.startStep(profilingStep);

            // Removes a ClosedProject placeholder with the same file name first, so the real
            // project can take its place in the session.
            removeClosedProject(FileUtilities.getFileName(url, false));

            final Session session = ServiceLocator.get(Session.class);

            try
            {
                final Project tmpProj = session.openProject(url);

                // A null result is skipped: it neither counts as opened nor produces an error
                // message.
                if (tmpProj != null) {
                    projectsVec.add(tmpProj);
                }
                // finishStep runs only on success; the finally block still calls cancelStep
                // afterwards for every URL.
                profiler.finishStep(profilingStep);
            }            // Catch problems opening a project so that one failure
            // doesn't stop other projects opening
            catch (final ProjectCreationException ex)
            {
                // this is a background thread
                PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ClosedProject closedProject =
                            new ClosedProject(projectFile, ex);
                        // The error message is kept for interactive opens, or when the session
                        // already holds a project of that name; otherwise the failure is recorded
                        // in the session as a ClosedProject.
                        if ( m_Interactive || session.getProject(closedProject.getName()) != null) {
                            // Each entry is the file path, a line break, then the indented
                            // exception message.
                            errorMessages.add(projectFile + ":\n      "
                                + ex.getMessage());
                        } else {
                            // Non-interactive open, add the closed project instead
                            session.add(closedProject);
                        }
                    }
                });
            }
            finally
            {
                profiler.cancelStep(profilingStep);
            }
        }

        // One dialog covers all failures, shown after every URL has been tried.
        if (!errorMessages.isEmpty()) {
            showErrorDialogOnEdt(errorMessages);
        }

        // Order follows the order of successful opens in the URL list.
        return projectsVec.toArray(new Project[projectsVec.size()]);
    }

    /**
     * If a closed project exists in the session, under the given name, then remove it
     *
     * @param fileName
     */
    private void removeClosedProject(String fileName)
    {
        Session session = ServiceLocator.get(Session.class);
        // Only a ClosedProject is closed, together with its views; a missing name or an ordinary
        // open project is left alone.
        Project p = session.getProject(fileName);
        if (p instanceof ClosedProject) {
            ServiceLocator.get(SessionView.class).closeProjectAndViews(p);
        }
    }

    private void showErrorDialogOnEdt(final List<String> errorMessages)
    {
        // this is a background thread
        PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
        {
            @Override
            public void run()
            {
                Window parent = DialogUtilities.getWindowForComponent(null);
                // One failure gives a single "Cannot open" message with its entry; several give a
                // count such as "Cannot open 3 projects", with the entries as dash-prefixed items
                // separated by blank lines.
                if (errorMessages.size() == 1) {
                    PSEOptionPane.showMessageDialog(parent, "Cannot open " + errorMessages.get(0),
                                                    TITLE,
                                                    JOptionPane.ERROR_MESSAGE);
                } else {
                    PSEOptionPane.showErrorDialog(parent,
                                                  TITLE,
                                                  "Cannot open " + errorMessages.size() + " projects",
                                                  " - " + Joiner.on("\n\n - ").join(errorMessages));
                }
            }
        });
    }

    private void expandProjectInTree(final Project project)
    {
        PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
        {
            @Override
            public void run()
            {
                // If the project is not shown in the tree then don't expand it and fill the grain view
                if (ProjectTreeFilter.isShown(project))
                {
                    // Expand the project in PSE Tree
                    ServiceLocator.get(SessionView.class)
                        .expandAndSelectGrain(project);

                    // Fills the grain view only when nothing is active yet, so an existing
                    // selection in the view is not replaced.
                    if (ServiceLocator.get(SessionView.class).getActiveGrains().getGrainList().isEmpty()) {
                        ServiceLocator.get(SessionView.class).getActiveGrains().setGrain(project);
                    }

                    // Focus then moves to the session tree component.
                    ServiceLocator.get(SessionView.class).getComponent().requestFocusInWindow();
                }

            }
        });
    }

}
