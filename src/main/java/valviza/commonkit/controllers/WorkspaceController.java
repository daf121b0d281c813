package valviza.commonkit.controllers;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javax.annotation.Nullable;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.models.Workspace;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * Static workspace operations.
 */
public class WorkspaceController
{
    /**
     * Used as the background task title when switching without a prompt.
     */
    static final String DIALOG_TITLE = "Switch workspace";

    /** Maximum number of recent workspaces to remember. */
    @VisibleForTesting
    static final int MAX_RECENT_WORKSPACES = 25;

    /**
     * Opens the most recent workspace. Exits on failure.
     */
    public static void openInitialWorkspace(File commandLineWorkspace)
    {
        try
        {
            // A workspace given on the command line takes precedence over the recent-workspace
            // history.
            if (commandLineWorkspace != null)
            {
                WorkspaceController.doOpen(commandLineWorkspace);
            }
            else
            {
                WorkspaceController.doOpen(
                        getMostRecentWorkspaceOrDefault());
            }
        }
        catch (IOException ex)
        {
            Debug.log("Open Initial Workspace failed", ex);
            // Any read failure falls through to the prompt loop, which exits the VM if the user
            // cancels.
            promptAndSwitchNow_ExitIfCancelled(ex.getMessage());
        }
    }

    /**
     * Switches to the specified workspace, without attempting to save the
     * previous workspace or prompting on failure.
     */
    public static void doSwitchInBackground_NoSave(File file)
    {
        WorkspaceSwitchTask task = new WorkspaceSwitchTask(file, false);
        BackgroundTaskManager.getInstance().addTask(
                DIALOG_TITLE, task);
    }

    /**
     * Adds the specified workspace file to the list of "recently loaded
     * workspaces". The <i>default workspace</i> is indicated by a magic
     * string.
     */
    public static void addRecentWorkspace(File workspace)
    {
        // Drops every existing copy of the path before inserting it at the front, so the list
        // stays most-recent-first with no duplicates. Adding b to [a, b, c] gives [b, a, c].
        List<String> recent = Lists.newArrayList(getRecentWorkspaces());
        recent.removeAll(Collections.singleton(workspace.toString()));

        recent.add(0, workspace.toString());

        // Remove excess entries.
        while (recent.size() > MAX_RECENT_WORKSPACES)
        {
            // Repeatedly removing the first index past the limit trims from the tail, keeping the
            // 25 most recent entries.
            recent.remove(MAX_RECENT_WORKSPACES);
        }

        // History is written only under the current key; legacy entries are still merged in on
        // every read.
        UserPreferencesLocator.get().putStrings(
                "recentWorkspaceFiles",
                replaceDefaultWorkspaceWithMagicString(recent));
    }

    /**
     * Maps any current or legacy default-workspace path to the magic string. The LinkedHashSet
     * keeps order and collapses several default paths into one entry at the position of the first.
     */
    private static LinkedHashSet<String> replaceDefaultWorkspaceWithMagicString(
            Collection<String> paths)
    {
        LinkedHashSet<String> result = Sets.newLinkedHashSet();
        for (String path : paths)
        {
            if (Workspace.isCurrentOrLegacyDefaultWorkspace(new File(path)))
            {
                result.add("- Default workspace -");
            }
            else
            {
                result.add(path);
            }
        }
        return result;
    }

    /**
     * Returns the (previously added) recently-loaded workspaces.
     *
     * @return the recent workspace paths
     */
    public static List<String> getRecentWorkspaces()
    {
        // Current history comes first, so where a path is in both lists its current position wins;
        // the set drops the later duplicate.
        Set<String> all = Sets.newLinkedHashSet();
        all.addAll(getCurrentWorkspaceHistory());
        all.addAll(getLegacyWorkspaceHistory());

        return Lists.newArrayList(all);
    }

    private static List<String> getCurrentWorkspaceHistory()
    {
        return UserPreferencesLocator.get().getStrings(
                "recentWorkspaceFiles",
                "[]");
    }

    private static List<String> getLegacyWorkspaceHistory()
    {
        ArrayList<String> workspaces = Lists.newArrayList(
            UserPreferencesLocator.get().getStrings(
                "recentWorkspaces",
                "[]"));

        // Convert URLs to paths, if we detect it.
        int i = 0;
        // Legacy entries may be stored as URLs. Each is replaced in place with a file path; set()
        // does not change the list's size, so iterating while writing is allowed.
        for (String url : workspaces)
        {
            try
            {
                url = FileUtilities.getDecodedPathAsFile(
                        new URL(url)).toString();
            }
            catch (MalformedURLException e)
            {
                // Not a URL - ignore.
                String prefix = "file:/";
                // An entry that does not parse as a URL keeps its text, minus a leading "file:/"
                // if present.
                if (url.startsWith(prefix))
                {
                    url = url.substring(prefix.length());
                }
            }
            workspaces.set(i++, url);
        }
        
        return workspaces;
    }

    /**
     * Deletes the default workspace file, if it exists.
     */
    public static void revertToDefaultWorkspace()
    {
        File defaultWorkspace = Workspace.getDefaultWorkspaceFile();
        if (defaultWorkspace.exists())
        {
            // If the file cannot be deleted, the recent list is left unchanged.
            if (!defaultWorkspace.delete())
            {
                Debug.warn("The default workspace file '" +
                    defaultWorkspace.getAbsolutePath() +
                    "' could not be deleted");
                return;
            }
        }
        try
        {
            // Putting the default workspace at the head of the history makes useDefault() true, so
            // the default is opened on the next start.
            addRecentWorkspace(
                Workspace.createOrGetDefaultWorkspaceFile(false));
        }
        catch (MalformedURLException unexpected)
        {
            Debug.caught(unexpected);
        }
        catch (IOException ex)
        {
            Debug.warn("Could not create default workspace", ex);
        }
    }




    /**
     * Opens the specified workspace on the calling thread.
     */
    static void doOpen(File file)
        throws IOException
    {
        // A legacy default file is redirected to the current default workspace file.
        if (Workspace.isLegacyDefaultWorkspace(file))
        {
            Debug.warn("Attempt to load legacy default workspace");
            file = Workspace.getDefaultWorkspaceFile();
        }

        // If reading or opening projects fails, including unchecked exceptions, the title is reset
        // and the exception still propagates. The reset is queued after any earlier title event,
        // so it runs last on the EDT.
        boolean ok = false;
        try
        {
            Workspace workspace = Workspace.getInstance();
            workspace.readWorkspace(file);
            fireTitleChangeLater(file);

            openWorkspaceProjects(workspace);
            ok = true;
        }
        finally
        {
            if (!ok)
            {
                fireTitleChangeLater(null);
            }
        }
    }

    /**
     * Fires an event indicating a workspace change.
     */
    static void fireTitleChangeLater(final File file)
    {
        // The title is computed on the calling thread; only firing the event is deferred to the
        // EDT.
        final String title = getWorkspaceTitleForFile(file);
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                ServiceLocator.get(Session.class)
                    .fireWorkspaceTitleChange(title);
            }
        });
    }

    /**
     * Returns a title summary for the current workspace.
     */
    public static String getWorkspaceTitle()
    {
        try
        {
            if (useDefault())
            {
                return "- Default workspace -";
            }

            // A null title means the default workspace.
            String title =
                getWorkspaceTitleForFile(getMostRecentWorkspaceOrDefault());
            return title != null
                ? title
                : "- Default workspace -";
        }
        catch (IOException e)
        {
            Debug.caught(e);
            return "- Default workspace -";
        }
    }

    /**
     * @param file workspace file; may be null
     * @return a title based on the workspace file, or null
     */
    private static String getWorkspaceTitleForFile(File file)
    {
        if (file == null ||
                Workspace.isCurrentOrLegacyDefaultWorkspace(file))
        {
            // Null here tells callers to use the default-workspace label.
            return null;
        }
        return FileUtilities.trimExtension(file.getName());
    }

    /**
     * @return the recently loaded workspace, or the default one (created if
     *     necessary)
     */
    private static File getMostRecentWorkspaceOrDefault()
        throws IOException
    {
        if (useDefault())
        {
            return Workspace.createOrGetDefaultWorkspaceFile(true);
        }

        // Safe: useDefault() returned false, so the history is not empty.
        return new File(getRecentWorkspaces().get(0));
    }

    private static boolean useDefault()
    {
        List<String> recentWorkspaces = getRecentWorkspaces();
        if (recentWorkspaces.isEmpty())
            return true;

        String firstWorkspace = recentWorkspaces.get(0);
        // The first entry may be the magic string or a raw path to a current or legacy default
        // file.
        return "- Default workspace -".equals(
                firstWorkspace) ||
               Workspace.isCurrentOrLegacyDefaultWorkspace(
                    new File(firstWorkspace));
    }

    /**
     * Prompts for a new workspace and switches the current workspace,
     * exiting the VM if no workspace is successfully opened.
     *
     * @param optMessage optional explanatory message to display before
     *  switch prompt
     */
    public static void promptAndSwitchNow_ExitIfCancelled(
            @Nullable String optMessage)
    {
        // Returns only after a workspace has opened. Cancelling exits the VM with status 0, and an
        // IOException becomes the next error message before prompting again.
        for (;;)
        {
            if (optMessage != null)
                showError(optMessage);

            try
            {
                if (WorkspaceSwitchAction.getInstance()
                        .promptAndSwitchNow_ExitIfCancelled())
                    break;

                System.exit(0);
            }
            catch (IOException e)
            {
                optMessage = e.getMessage(); // and retry
            }
        }
    }

    private static void showError(String message)
    {
        AbstractMainFrame frame =
                ServiceLocator.get(AbstractMainFrame.class);

        PSEOptionPane.showErrorDialog(
                frame, "Open workspace",
                "Unable to open workspace. Please select another one.",
                message);
    }

    private static void openWorkspaceProjects(Workspace workspace)
    {
        List<URL> urls = Lists.newArrayList();
        Session session = ServiceLocator.get(Session.class);
        for (URL url : workspace.getProjectListAsOfLastReadOrWrite())
        {
            // Projects without an available loader are skipped silently.
            if (session.isProjectLoaderAvailableFor(url))
            {
                urls.add(url);
            }
        }

        ProjectBackgroundOpenOperation openOperation =
            new ProjectBackgroundOpenOperation(false);
        openOperation.doOpenInBackground(urls);
    }

    /**
     * Answers the current set of all projects.
     *
     * @return the set of all open <code>Project</code> objects
     */
    static ImmutableSet<Project> allProjects()
    {
        // A snapshot, so later changes to the session's projects do not affect callers.
        return ImmutableSet.copyOf(
            ServiceLocator.get(Session.class).getProjects());
    }




    /**
     * Displays a prompt if changes exist, asking for save confirmation.
     * If confirmed, the specified runnable will be run on a background
     * thread after saving, and otherwise is just discarded.
     *
     * @param action name of action to show in prompt
     * @param runUponCompletion action to run if saved; must be appropriate
     *     for scheduling on the background
     */
    public static void runOnBackgroundAfterIteractiveSave(
            String action,
            final Runnable runUponCompletion)
    {
        // Must be called on the EDT because it shows the save prompt.
        Preconditions.checkState(SwingUtilities.isEventDispatchThread());

        List<Object> toDisplay = getItemsToDisplay();
        List<Object> selected = ProjectsNeedSavingPrompt
                .promptUnlessEmpty(action, toDisplay);
        // Null means the prompt was cancelled: nothing is saved and the runnable is dropped.
        if (selected == null)
            return;

        // Save if workspace is explicitly in the list, or implicitly because
        // we are listing projects and we're using the default workspace but it
        // doesn't have the same projects as the session.
        boolean saveWorkspace = containsWorkspace(selected) ||
                (useDefault() && !workspaceContainsSamePathsAsSession());

        // The selection mixes the workspace label (a String) with Project objects.
        Set<Project> toSave = ImmutableSet.copyOf(
                Iterables.filter(selected, Project.class));
        // The workspace should be written with the list of current "true"
        // projects, i.e. any new unsaved projects that were "permanently"
        // closed by the user should not be in the workspace.
        Set<Project> forWorkspace = Sets.difference(
                allProjects(),
                getProjectsToLetClose(toDisplay, toSave));
        saveWorkspaceWithProjectsAndRun(
                toSave, saveWorkspace, forWorkspace, runUponCompletion);
    }

    private static boolean containsWorkspace(List<Object> objects)
    {
        // The workspace label is the only String that getItemsToDisplay adds.
        return Iterables.filter(objects, String.class).iterator().hasNext();
    }

    private static List<Object> getItemsToDisplay()
    {
        List<Object> modified = Lists.newArrayList();
        if (includeWorkspace())
        {
            String workspace = getWorkspaceTitle();
            modified.add("- Default workspace -".equals(workspace)
                    ? "the default workspace"
                    : "Workspace '" + workspace + "'");
        }
        for (Project project : allProjects())
        {
            if (project.isModified())
                modified.add(project);
        }
        return modified;
    }

    /** Returns whether to include the workspace. */
    private static boolean includeWorkspace()
    {
        // Not if we're using the default workspace, or if the workspace has
        // the same set of projects (by path) as the session.
        return !useDefault() && !workspaceContainsSamePathsAsSession();
    }

    private static ImmutableSet<Project> getProjectsToLetClose(
            Iterable<Object> toDisplay, Set<Project> toSave)
    {
        ImmutableSet.Builder<Project> builder = ImmutableSet.builder();
        for (Project project : Iterables.filter(toDisplay, Project.class))
        {
            // A project with no URL has never been saved to a file.
            if (project.getURL() == null && !toSave.contains(project))
                builder.add(project);
        }
        return builder.build();
    }

    /**
     * Returns whether the workspace contains the same projects (by
     * decoded path) as the session.
     */
    private static boolean workspaceContainsSamePathsAsSession()
    {
        // Compared as sorted sets of decoded paths, so order and duplicates do not affect the
        // result.
        SortedSet<String> projectsInWorkspace =
                Sets.newTreeSet(FileUtilities.getDecodedPaths(
                        Workspace.getInstance().
                                getProjectListAsOfLastReadOrWrite()));

        SortedSet<String> openProjects = Sets.newTreeSet();
        for (Project project : allProjects())
        {
            URL url = project.getURL();
            // Any unsaved project means the workspace cannot match the session.
            if (url == null)
                return false;
            openProjects.add(FileUtilities.getDecodedPath(url));
        }

        return openProjects.equals(projectsInWorkspace);
    }

    /** Saves the workspace and all projects in the background. */
    public static void saveAll()
    {
        saveWorkspaceWithProjectsAndRun(
                allProjects(), true, allProjects(), null);
    }

    /**
     * Saves each project in the collection to the background, in a single
     * job, and then optionally saves the workspace based on an input boolean.
     * The specified runnable, if non-<code>null</code>, will be run on
     * completion if the projects were saved.
     *
     * @param toSave collection of all projects to be saved
     * @param saveWorkspace true if the workspace should be saved; false
     *      otherwise
     * @param toIncludeInWorkspace collection of projects to use for the
     *     workspace, if <i>saveWorkspace</i> is true
     * @param runUponCompletion a <code>Runnable</code> to be invoked,
     *      after the operation has completed successfully, or <code>null</code>
     *      if no action is required
     */
    private static void saveWorkspaceWithProjectsAndRun(
            Collection<Project> toSave,
            final boolean saveWorkspace,
            final Collection<Project> toIncludeInWorkspace,
            @Nullable final Runnable runUponCompletion)
    {
        Function<Boolean, Void> chainedRunner =
                new Function<Boolean, Void>()
        {
            @Override
            public Void apply(Boolean saveCompleted)
            {
                // Runs on the save thread and must not block the EDT.
                Preconditions.checkState(!SwingUtilities.isEventDispatchThread());

                // The workspace is written whether or not the project save completed; the
                // follow-up runnable runs only when it did.
                if (saveWorkspace)
                    saveWorkspace(toIncludeInWorkspace);

                if (saveCompleted && runUponCompletion != null)
                    runUponCompletion.run();

                return null;
            }
        };

        ProjectSaveOperation.saveInBackground(toSave, chainedRunner);
    }

    /**
     * Saves the workspace with the specified projects, displaying any
     * failure (possible "can't write" exception).
     */
    private static void saveWorkspace(Collection<Project> projects)
    {
        try
        {
            Workspace.getInstance().writeWorkspace(projects);
        }
        catch (IOException ex)
        {
            // Write failures are reported in a dialog and not propagated, so the caller's runnable
            // still runs.
            PSEOptionPane.showMessageDialog(
                    DialogUtilities.getWindowForComponent(null),
                    "Unable to save the current workspace: " + ex.getMessage(),
                    "Save workspace",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
