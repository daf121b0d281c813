package valviza.commonkit.controllers;

import com.google.common.base.Function;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.ConfirmationSwingDialog;
import valviza.commonkit.views.GrainViewManager;
import valviza.gpromskit.models.DefaultPersistenceTarget;
import valviza.gpromskit.models.ProjectPersistence;
import valviza.util.FileUtilities;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

/**
 * class to handle "save" functions in the application.
 */
public final class ProjectSaveOperation {
    /**
     * Title shared by the background save task and by every dialog this class raises.
     */
    private static final String SAVE_PROJECT_TITLE = "Save Project";

    /**
     * Static helpers only; never instantiated.
     */
    private ProjectSaveOperation() {
    }

    /**
     * Saves the given list of projects.
     * Save happens in the background.
     * A message is displayed if any I/O error occurs.
     * Convenience method ==> {@link #saveInBackground(Collection, Function)}.
     *
     * @param projects the projects to be saved.
     */
    public static void saveInBackground(final List<? extends Project> projects) {
        // No completion callback, so the boolean result of the save is discarded.
        saveInBackground(projects, null);
    }

    /**
     * Saves the given list of projects.
     * Save happens in the background.
     * A message is displayed if any I/O error occurs.
     * The boolean tells you if whether the user did anything (save overwrite or cancel)
     * versus aborting because one was busy.
     *
     * @param projects             the projects to be saved.
     * @param actionUponCompletion (optional) to determine what to do after the save is done.
     */
    public static void saveInBackground(final Collection<? extends Project> projects,
                                        @Nullable final Function<? super Boolean, Void> actionUponCompletion) {
        // Runs the save as a background task. The callback runs inside that same task, and only
        // when no IOException escaped the save.
        BackgroundTaskManager.getInstance().addTask(SAVE_PROJECT_TITLE,
                new Runnable() {
                    public void run() {
                        try {
                            final Boolean completed = ProjectSaveOperation.save(projects);
                            if (actionUponCompletion != null) {
                                actionUponCompletion.apply(completed);
                            }
                        } catch (final IOException ex) {
                            // An IOException skips the callback entirely; the user only sees its
                            // message.
                            PSEOptionPane.showMessageDialog(
                                    DialogUtilities.getWindowForComponent(null), ex.getMessage(),
                                    SAVE_PROJECT_TITLE, JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
    }

    /**
     * Persist all the given Projects.
     *
     * @param projects collection of projects to persist.
     * @return true if the save has gone ahead (saved or overwritten)
     * and false if it has been aborted because there is some activity in progress under one of the projects.
     * @throws IOException if a problem occurred whilst saving and we couldn't roll back.
     */
    public static boolean save(final Collection<? extends Project> projects) throws IOException {
        // Stops at the first project that is busy or whose save is declined or fails. Earlier
        // projects stay saved and later ones are not attempted. An empty collection returns true.
        for (final Project project : projects) {
            if (!save(project)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Persist a given Project.
     *
     * @param p the Project to save. This may be the active Project if the user has used the menu to save.
     * @return true if the save has gone ahead (saved or overwritten)
     * and false if it has been aborted because there is some activity in progress in this project.
     * @throws IOException if a problem occurred whilst saving and we couldn't roll back.
     */
    public static boolean save(final Project p) throws IOException {
        // A busy project is left untouched and reported. invokeAndWait blocks the calling thread
        // until the user dismisses the dialog.
        if (p.isBusy()) {
            // The name is read here, before the dialog runs on the EDT.
            final AtomicReference<String> projectName = new AtomicReference<String>(p.getName());
            PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable() {

                public void run() {
                    PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
                            "Cannot save " + projectName + ".\n"
                                    + "This Case has not yet finished.", SAVE_PROJECT_TITLE,
                            JOptionPane.ERROR_MESSAGE);
                }
            });
            return false;
        }
        // An unmodified project counts as saved, so a batch save carries on past it.
        if (!p.isModified()) {
            return true;
        }
        final URL url = p.getURL();
        // With no URL, or a file that no longer exists on disk, this falls back to Save As and
        // returns its result.
        if (url == null || !FileUtilities.getDecodedPathAsFile(url).exists()) {
            final ProjectSaveAsOperation saveas = new ProjectSaveAsOperation();
            return saveas.doSaveAs(p);
        } else {
            // An older-schema project needs the user's consent to upgrade. Choosing Save As or
            // Cancel returns false here.
            if (!checkVersionUpgrade(p)) {
                return false;
            }
            try {
                final ProjectPersistence sPersistence = new ProjectPersistence(p);
                // Writes go through the backup option with a confirmation dialog. Open views of
                // this project and of referenced projects are synced before writing.
                final ProjectPersistenceBackupOption persist = new ProjectPersistenceBackupOption(
                        sPersistence, new ConfirmationSwingDialog(DialogUtilities
                                .getWindowForComponent(null)));
                ServiceLocator.get(GrainViewManager.class)
                        .syncDocsForOpenViewsOfGivenAndReferencedProjects(p);
                // A declined write returns false without recording the project as recent.
                if (!persist.saveAs(new DefaultPersistenceTarget(FileUtilities.getDecodedPathAsFile(p.getURL())))) {
                    return false;
                }
            } catch (final IOException ex) {
                // Rethrown with the decoded file path prepended, keeping the original as cause.
                throw new IOException("Could not save '" + FileUtilities.getDecodedPath(url)
                        + "'.\n" + ex.getMessage(), ex);
            }
            ServiceLocator.get(Session.class).addRecentProject(url);
            // Reached only after a successful write, after the URL has been added to the recent
            // projects.
            return true;
        }
    }

    /**
     * Ask user if they want to save as the new version before saving a project which has
     * been loaded from a previous version.
     *
     * @param p project to save.
     * @return true if user has saved project with the new version.
     * False otherwise.
     */
    private static boolean checkVersionUpgrade(final Project p) {
        // No prompt is needed when the schema is at or above the current one.
        if (isProjectLoadedFromCurrentVersion(p)) {
            return true;
        } else {
            // The shortened file version only decides whether a fuller version, from
            // getNumericPart(..., 3), is appended to the product name. That happens when the
            // shortened form is longer than two characters.
            final String fileVersion = StringUtils.getNumericPart(p.getFileVersion(), 2);
            final String currentVersion = StringUtils.getNumericPart(
                    ServiceLocator.get(ProductIdentity.class).getCoreVersion(), 2);
            assert currentVersion != null;

            final String printableVersion = (fileVersion != null && fileVersion.length() > 2) ? ", v"
                    + StringUtils.getNumericPart(p.getFileVersion(), 3)
                    : "";
            final String msg = "The project "
                    + p.getName()
                    + " was previously saved using an older version of "
                    + ServiceLocator.get(ProductIdentity.class).getProductName() + printableVersion
                    + ".\n" + "If you continue, "
                    + "you may not be able to open this project using the older "
                    + "version of "
                    + ServiceLocator.get(ProductIdentity.class).getProductName() + ".\n ";
            // The result is compared with YES_OPTION (0) and NO_OPTION (1), so the first two
            // entries map to those. Any other result, including closing the dialog, counts as
            // cancel.
            final String[] options = {
                    "Save v" + currentVersion + " project", "Save As...", "Cancel"
            };
            // Holds the dialog result so it can be read after invokeAndWait returns from the EDT.
            class ConfirmDialog implements Runnable {
                private int m_Result;

                public void run() {
                    m_Result = PSEOptionPane.showOptionDialog(DialogUtilities.getWindowForComponent(null),
                            msg, "Save new version project?", JOptionPane.QUESTION_MESSAGE,
                            null, options, options[0]);
                }

                public int getResult() {
                    return m_Result;
                }
            }
            final ConfirmDialog dialog = new ConfirmDialog();
            PSESwingUtilities.invokeAndWaitNoExceptions(dialog);
            final int result = dialog.getResult();

            // Save As is queued on the EDT and runs after this returns false, so the caller treats
            // the current save as aborted. Save As errors are reported in their own dialog.
            if (result == JOptionPane.NO_OPTION) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            final ProjectSaveAsOperation saveAs = new ProjectSaveAsOperation();
                            saveAs.doSaveAs(p);
                        } catch (final IOException e) {
                            final String path = FileUtilities.getDecodedPath(p.getURL());
                            PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
                                    "Could not save '" + path + "'.\n\n" + e.getMessage(),
                                    "Error during Save As", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
            }
            // Only the first option lets the normal save proceed.
            return result == JOptionPane.YES_OPTION;
        }
    }

    private static boolean isProjectLoadedFromCurrentVersion(final Project p) {
        // Compared as numbers; an equal or newer schema counts as current.
        return p.getSchemaVersion() >= p.getCurrentSchemaVersion();
    }
}
