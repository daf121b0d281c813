/*
 * Shows the Save As file chooser on the Swing event thread and hands the chosen URL back to the
 * calling thread. The dialog setup runs inside a FutureTask; the caller schedules it with
 * invokeLaterIfNotOnEdt and blocks on get. Unchecked failures from the dialog code are rethrown as
 * they were. The chooser starts at the project's current file without its extension, or at the
 * project name when the project has no URL yet.
 */
package valviza.commonkit.controllers;

import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import valviza.commonkit.models.Project;
import valviza.gpromskit.util.SaveAsFileTypeFilterBuilder;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSESwingUtilities;

/**
 * Displays the SaveAs file chooser.
 */
@SuppressWarnings("ProtectedField")
public final class ProjectSaveAsFileChooser {

    private ProjectSaveAsFileChooser() {
    }

    /**
     * Return the URL to save the given project or null if cancelled by the
     * user.
     * @param project
     * @param filterBuilder
     * @return URL
     */
    public static URL chooseFileToWriteProjectOrNullIfCancelled(Project project, SaveAsFileTypeFilterBuilder filterBuilder) {
        // The project's values are captured on the calling thread when the task is built, before
        // it runs.
        FutureTask<URL> edtFileChooserTask = createTaskForObtainingURLForProject(project, filterBuilder);
        // Shows SaveAs file chooser in a safe manner
        PSESwingUtilities.invokeLaterIfNotOnEdt(edtFileChooserTask);
        try {
            // get blocks until the task has run on the event thread, so the caller waits for the
            // user's choice.
            return edtFileChooserTask.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // RuntimeException and Error are rethrown unwrapped, so callers see the same exception
            // as if the dialog code had run inline. Any checked exception from call is wrapped in
            // IllegalStateException.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            }
            if (cause instanceof Error) {
                throw (Error)cause;
            }
            throw new IllegalStateException("Not unchecked", cause);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the interruption is treated like a cancel, giving
            // null.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private static FutureTask<URL> createTaskForObtainingURLForProject(Project project,
                                           final SaveAsFileTypeFilterBuilder productFilterBuilder) {
        // The Callable reads only these captured values, not the project itself, when it later
        // runs on the event thread.
        final AtomicReference<URL> projectURL = new AtomicReference<URL>(project.getURL());
        final AtomicReference<FileType> projectFileType = new AtomicReference<FileType>(project.getFileType());
        final AtomicReference<SaveAsFileTypeFilterBuilder> filterBuilder = new AtomicReference<SaveAsFileTypeFilterBuilder>(productFilterBuilder);
        final String projectName = project.getName();
        return new FutureTask<URL>(new Callable<URL>() {
            @Override
            public URL call() throws Exception {
                PSEFileChooser dialog = ServiceLocator.get(PSEFileChooser.class);
                dialog.reconfigure("Save as", "Save");
                dialog.setAcceptAllFileFilterUsed(false);
                dialog.setFilters(filterBuilder.get().buildSaveAsFiltersFor(projectFileType.get()));
                // A project with no URL starts at a file named after the project, with the filter
                // taken from the project's file type. A saved project starts at its path with the
                // extension trimmed, and its filter comes from the type of the URL.
                if (projectURL.get()==null) {
                    dialog.setSelectedFile(new File(projectName));
                    dialog.setFileFilter(filterBuilder.get().buildSaveAsFilterFor(projectFileType.get()));
                } else {
                    String fileName = FileUtilities.trimExtension(projectURL.get());
                    dialog.setSelectedFile(new File(fileName));
                    dialog.setFileFilter(filterBuilder.get().buildSaveAsFilterFor(FileType.getFileTypeFor(projectURL.get())));
                }
                // Returns the chosen target, or null when the user cancels.
                return dialog.chooseFileToWrite();
            }
        });
    }
}
