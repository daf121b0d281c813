/*
 * Tests external editing end to end. Each test writes a small shell script to act as the editor
 * and stores its path in the user preferences. It then makes a new project with one entity
 * selected, fires an action from the ActionRegister, and polls until the script's appended line
 * shows in the entity. Model and Swing access goes through ImeStart.onEdt, and waitFor repeats a
 * check until it returns non-null. The scripts start with /bin/sh, so the tests need a system that
 * can execute such a script.
 */
package valviza.commonkit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.dialog;
import static valviza.gmb.ImeStart.find;
import static valviza.gmb.ImeStart.findAll;
import static valviza.gmb.ImeStart.waitFor;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

import valviza.commonkit.models.Project;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.BinaryFileEntity;
import valviza.gpromskit.models.InputEntity;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * With the external editor enabled in the preferences, Edit>Open of a text entity runs the
 * configured editor program on the entity's text and reads the edited text back when it exits;
 * Entity>Edit externally does the same for a file entity's backing file.
 */
public class ExternalEditorViewTest
{
    @Test
    public void theConfiguredEditorsChangeIsReadBack() throws Exception
    {
        ImeStart.start();
        File dir = Files.createTempDirectory("external").toFile();
        // The script appends one line to the file passed as its first argument.
        File editor = new File(dir, "append.sh");
        // an editor that exits at once can beat the watch on its file: this one takes a second, as people do
        Files.write(editor.toPath(), "#!/bin/sh\nsleep 1\necho '# added outside' >> \"$1\"\n".getBytes("UTF-8"));
        // setExecutable returns false when the permission cannot be set; the test stops here
        // instead of waiting for an edit that cannot happen.
        assertTrue(editor.setExecutable(true));

        final SessionView view = ServiceLocator.get(SessionView.class);
        final ActionRegister actions = ServiceLocator.get(ActionRegister.class);
        final InputEntity input = ImeStart.onEdt(() -> {
            // The first key holds the editor path; the second switch turns external editing on for
            // Edit>Open.
            UserPreferencesLocator.get().putString("externalEditor", editor.getAbsolutePath());
            UserPreferencesLocator.get().putBoolean("externalEditorEnabled", true);
            actions.get("projectNew").actionPerformed(null);
            Project p = view.getActiveProject();
            // Adds an empty "Notes" input entity to the new project and returns it from the EDT
            // call.
            return p.addNewEntity(p, InputEntity.class, "Notes", "", true);
        });
        ImeStart.onEdt(() -> {
            // After this block the project's only modification can come from the read-back text,
            // which the final assertion depends on.
            ServiceLocator.get(GrainViewManager.class).closeView(input);
            // tracked as Entity>New leaves it, and unmodified as after a save
            input.enableModified(true);
            view.getActiveProject().clearAllModified();
            view.getActiveGrains().setGrain(input);
            return null;
        });
        ImeStart.onEdt(() -> {
            actions.get("editOpen").actionPerformed(null);
            return null;
        });
        // Polls until the script's marker line is in the entity's text.
        assertTrue(waitFor(() -> ImeStart.onEdt(() -> input.getText().contains("# added outside") ? Boolean.TRUE : null)));
        // the change read back is a modification of the project, which Save then writes
        assertTrue(ImeStart.onEdt(() -> view.getActiveProject().isModified()));
    }

    /**
     * Entity>Edit externally on a file entity offers the editor configured for its file type,
     * runs it on the backing file and, when it exits, takes the changed file as a modification.
     */
    @Test
    public void editExternallyRunsTheEditorForTheFileType() throws Exception
    {
        ImeStart.start();
        File dir = Files.createTempDirectory("external").toFile();
        File editor = new File(dir, "append.sh");
        // Same script as the first test; here it appends "added outside" to the backing file.
        Files.write(editor.toPath(), "#!/bin/sh\nsleep 1\necho 'added outside' >> \"$1\"\n".getBytes("UTF-8"));
        assertTrue(editor.setExecutable(true));
        File data = new File(dir, "data.bin");
        // One line of starting content, which the appended line follows.
        Files.write(data.toPath(), "first\n".getBytes("UTF-8"));

        final SessionView view = ServiceLocator.get(SessionView.class);
        final ActionRegister actions = ServiceLocator.get(ActionRegister.class);
        final BinaryFileEntity entity = ImeStart.onEdt(() -> {
            actions.get("projectNew").actionPerformed(null);
            Project p = view.getActiveProject();
            BinaryFileEntity b = p.createFileEntity(p, BinaryFileEntity.class, "Data", data.toURI().toURL());
            // The key is "externalEditor" followed by whatever FileUtilities.getExtension returns
            // for the backing file. Building it from the same call keeps it in step with how the
            // chooser looks it up.
            String suffix = FileUtilities.getExtension(b.getBackingFile().getName());
            UserPreferencesLocator.get().putString("externalEditor" + suffix, editor.getAbsolutePath());
            // Clears the modification left by creating the entity, so isModified below reflects
            // only the external edit.
            b.clearAllModified();
            view.getActiveGrains().setGrain(b);
            return b;
        });
        ImeStart.onEdt(() -> {
            // The action must be enabled for a selected file entity before it is fired.
            assertTrue(actions.get("editExternal").isEnabled());
            actions.get("editExternal").actionPerformed(null);
            return null;
        });
        // The chooser opens after the action, so it is polled for by its title.
        final Dialog chooser = waitFor(() -> dialog("Application Chooser"));
        ImeStart.onEdt(() -> {
            // The text field must already hold the editor stored for this file type.
            assertEquals(editor.getAbsolutePath(), find(chooser, JTextField.class).getText());
            // Clicks every button labelled "Edit".
            for (JButton b : findAll(chooser, JButton.class)) {
                if ("Edit".equals(b.getText())) {
                    b.doClick();
                }
            }
            return null;
        });
        // Done only when the entity is modified and no longer being edited externally, that is,
        // after the script has exited and its change was taken.
        assertTrue(waitFor(() -> ImeStart.onEdt(() ->
            entity.isModified() && !entity.isExternallyEditing() ? Boolean.TRUE : null)));
        // Decoded as UTF-8, the encoding the file was written in.
        assertTrue(new String(Files.readAllBytes(entity.getBackingFile().toPath()), "UTF-8").contains("added outside"));
    }
}
