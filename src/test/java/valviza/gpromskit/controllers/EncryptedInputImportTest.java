/*
 * Writes a one-model input file to a temporary folder, encrypts it with an encryption password and
 * a decryption password, and hands its URL straight to the registered import action, queued on the
 * event thread. The test thread then answers each dialog the import opens in turn: the password
 * dialog, the error pane after the wrong first password, and the password dialog again. Each
 * waitFor callable returns null until its window or result exists, and enterPasswords also waits
 * for its dialog to close, so no step acts on the window of the step before.
 */
package valviza.gpromskit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.find;
import static valviza.gmb.ImeStart.findAll;
import static valviza.gmb.ImeStart.waitFor;
import static valviza.gmb.ImeStart.window;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.views.DecryptPassRequestDialog;
import valviza.gserver.GpromsFileEncryption;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Importing an encrypted input file asks for its passwords, asks again after a wrong one, and
 * makes a new project of the decrypted input: its entities, named with the package prefix an
 * export writes, are parsed into the project's groups under their own names.
 */
public class EncryptedInputImportTest
{
    @Test
    public void wrongPasswordIsRetriedAndTheInputBecomesAProject() throws Exception
    {
        ImeStart.start();
        File dir = Files.createTempDirectory("encrypted").toFile();
        File plain = new File(dir, "Secret.gPROMS");
        // The header gives the entity the S_1a2b:: prefix, while the final lookup searches for
        // plain Drain.
        Files.write(plain.toPath(),
            "MODEL S_1a2b::Drain # Secret:Drain\n  VARIABLE\n    h AS REAL\n  EQUATION\n    $h = -h ;\nEND\n".getBytes("UTF-8"));
        final File encrypted = new File(dir, "Secret.gENCRYPT");
        // The constructor's first password goes into the dialog's first field and the second into
        // its second field, so "wrongpass" later mismatches only the encryption password.
        new GpromsFileEncryption("rightpass", "readpass").encryptFile(plain, encrypted);

        // The action is taken out of its ActionSelector and cast so importAll can be called with
        // the file's URL directly.
        final ToolsImportAction tools = (ToolsImportAction)
            ((ActionRegister.ActionSelector) ServiceLocator.get(ActionRegister.class).get("toolsImport")).getAction();
        // Queued rather than run and awaited, because the password dialogs it opens must be
        // answered from this thread while importAll is still running.
        SwingUtilities.invokeLater(() -> tools.importAll(new java.net.URL[] { url(encrypted) }));

        enterPasswords("wrongpass", "readpass");
        // A wrong password must produce an error-type pane, and "Yes" on it leads to the password
        // dialog again.
        JOptionPane again = waitFor(() -> find(JOptionPane.class));
        assertEquals(JOptionPane.ERROR_MESSAGE, again.getMessageType());
        press(again, "Yes");
        enterPasswords("rightpass", "readpass");

        // Returns null while the project is absent or lacks the entity; findGrain runs on the
        // event thread.
        assertNotNull(waitFor(() -> {
            Project p = ServiceLocator.get(Session.class).getProject("Secret");
            return p == null ? null : ImeStart.onEdt(() -> p.findGrain(ModelEntity.class, "Drain"));
        }));
    }

    private static void enterPasswords(final String encryption, final String decryption) throws Exception
    {
        // Fields are taken in the order findAll returns them: the first gets the encryption
        // password, the second the decryption password.
        final DecryptPassRequestDialog dialog = waitFor(() -> window(DecryptPassRequestDialog.class));
        ImeStart.onEdt(() -> {
            List<JTextComponent> fields = findAll(dialog, JTextComponent.class);
            fields.get(0).setText(encryption);
            fields.get(1).setText(decryption);
            return null;
        });
        press(dialog, "OK");
        // Waits until the dialog has closed, so the next lookup cannot find this same dialog
        // again.
        waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);
    }

    private static void press(Container c, final String text) throws Exception
    {
        // The button is found on the calling thread, but the click is queued, so a dialog the
        // click opens does not hold up the caller.
        final AbstractButton b = button(c, text);
        SwingUtilities.invokeLater(() -> b.doClick());
    }

    /**
     * Wraps the checked exception so the result can be used inside the Runnable passed to
     * invokeLater, which cannot throw it.
     */
    private static java.net.URL url(File f)
    {
        try {
            return f.toURI().toURL();
        } catch (java.net.MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }



}
