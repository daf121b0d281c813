/*
 * Two scenarios share one running application, started once before both. Each copies a bundled
 * .gPJ project into a fresh temporary folder and opens it in the background. It waits for the
 * session to list the project by name, makes it the active grain, and calls protectInBackground on
 * the action behind the "protectProject" selector. The first scenario checks the protection
 * dialog's model rules. It then waits for the selector's name to switch to the unprotect form,
 * checks passwords against the protection state and unprotects directly. The second runs the
 * protected project's process to get a protected case and drives the Unprotect Case dialogs from
 * the test thread: save prompt, file chooser, password dialog, warning pane. Windows are told
 * apart by title and by whether they hold a JOptionPane.
 */
package valviza.gpromskit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.find;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.casekit.models.CaseProject;
import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.modelprotection.ProtectProjectDialogModel;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.LanguageEditorTest;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ProcessEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Protecting a project through the protectProject action (password rules and a licence feature
 * that the authorizer refuses), a wrong password refused and unprotecting with the right one; the
 * case of a protected project's run unprotected through the Unprotect Case dialog.
 */
public class ProjectProtectionTest
{
    /**
     * Runs once for the class, so both tests share one session; their projects have different
     * names, which keeps the lookups by name apart.
     */
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    @Test
    public void protectsAndUnprotectsWithPassword() throws Exception
    {
        File dir = Files.createTempDirectory("protect").toFile();
        File file = new File(dir, "TankF.gPJ");
        // Copying the resource lets the test open a file of its own. A missing resource gives a
        // null stream, on which Files.copy throws NullPointerException.
        try (InputStream in = getClass().getResourceAsStream("/valviza/exporters/TankF.gPJ")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Opening runs in the background, so the project is then awaited until the session returns
        // it.
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        final GpromsProject project = (GpromsProject) ImeStart.waitFor(
            () -> ServiceLocator.get(Session.class).getProject("TankF"));

        // The dialog's model: a short password and a mismatch are errors; a licence feature is refused.
        ProtectProjectDialogModel model = ImeStart.onEdt(() -> new ProtectProjectDialogModel());
        model.setPassword("abc");
        assertFalse(model.validateOK().isEmpty());
        model.setPassword("Prot3ct!Tank");
        model.setConfirmPassword("Prot3ct!Tank");
        // validateOK returns a collection of problems, where empty means acceptable; its toString
        // is the failure message if this assertion fails.
        assertTrue(model.validateOK().toString(), model.validateOK().isEmpty());
        model.setRequireLicenseFeature(true);
        model.setLicenseFeatureWithoutPrefix("TANK");
        assertFalse(model.checkLicense());

        ImeStart.onEdt(() -> {
            // Making the project the active grain is what the selector's action and its name react
            // to.
            ServiceLocator.get(valviza.commonkit.views.SessionView.class).getActiveGrains().setGrain(project);
            return null;
        });
        final ActionRegister.ActionSelector selector = (ActionRegister.ActionSelector)
            ServiceLocator.get(ActionRegister.class).get("protectProject");
        // The concrete action is fetched on the event thread and then called directly, so no
        // dialog is shown for protecting.
        final ProjectProtectionAction action = ImeStart.onEdt(() -> (ProjectProtectionAction) selector.getAction());
        assertEquals("Protect Project...", selector.getValue(javax.swing.Action.NAME));
        // Only the model's password reaches the action. The licence settings made on the model are
        // not passed on, and the last argument is an empty string.
        action.protectInBackground(project, model.getPassword(), "");
        // Protection finishes in the background, so both the flag and the renamed menu entry are
        // awaited rather than asserted.
        ImeStart.waitFor(() -> project.isProtected() ? Boolean.TRUE : null);
        ImeStart.waitFor(() -> "Unprotect Project...".equals(
            ImeStart.onEdt(() -> selector.getValue(javax.swing.Action.NAME))) ? Boolean.TRUE : null);

        // checkPassword only answers; the project stays protected until unprotect is called, which
        // takes no password.
        assertFalse(project.getProtectionState().checkPassword("WrongPass1"));
        assertTrue(project.getProtectionState().checkPassword("Prot3ct!Tank"));
        ImeStart.onEdt(() -> {
            project.unprotect();
            return null;
        });
        assertFalse(project.isProtected());
    }

    /** Unprotect Case on the case of a protected project's run, saved first, with the project's password. */
    @Test
    public void unprotectsACaseWithThePassword() throws Exception
    {
        File dir = Files.createTempDirectory("protectcase").toFile();
        File file = new File(dir, "TwoTanks.gPJ");
        try (InputStream in = getClass().getResourceAsStream("/valviza/casekit/TwoTanks.gPJ")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        final GpromsProject project = (GpromsProject) ImeStart.waitFor(
            () -> ServiceLocator.get(Session.class).getProject("TwoTanks"));
        ImeStart.onEdt(() -> {
            ServiceLocator.get(valviza.commonkit.views.SessionView.class).getActiveGrains().setGrain(project);
            return null;
        });
        final ActionRegister.ActionSelector selector = (ActionRegister.ActionSelector)
            ServiceLocator.get(ActionRegister.class).get("protectProject");
        final ProjectProtectionAction action = ImeStart.onEdt(() -> (ProjectProtectionAction) selector.getAction());
        // This password is the one that later unprotects the case, so the case carries the
        // project's password.
        action.protectInBackground(project, "Case1!Pass", "");
        ImeStart.waitFor(() -> project.isProtected() ? Boolean.TRUE : null);

        // The run of the protected project makes a protected case.
        valviza.gpromskit.controllers.ActivitiesRunSelectedAction.executeGrainNonInteractive(
            project.findGrain(ProcessEntity.class, "TwoTanks"), null);
        final CaseProject c = ImeStart.waitFor(() -> ImeStart.caseNamed("TwoTanks_"));
        // The execution driver appears only after the run has started, so it is awaited before it
        // is used.
        ImeStart.waitFor(() -> c.getExecutionDriver() != null ? Boolean.TRUE : null);
        c.getExecutionDriver().waitUntilReleasedOrReleasable(200);
        // The case becomes protected during the run, so protection is awaited instead of asserted.
        ImeStart.waitFor(() -> c.isProtected() ? Boolean.TRUE : null);

        ImeStart.onEdt(() -> {
            ServiceLocator.get(valviza.commonkit.views.SessionView.class).getActiveGrains().setGrain(c);
            return null;
        });
        // The case kit's own protectProject action is bound for the case.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> "Unprotect Case...".equals(
            selector.getValue(javax.swing.Action.NAME)) && selector.isEnabled()) ? Boolean.TRUE : null);
        // Queued, because the action opens a chain of dialogs that this thread has to answer.
        SwingUtilities.invokeLater(() -> selector.getAction().actionPerformed(null));
        // The new case is unsaved: the action asks to save it first.
        final Window save = ImeStart.waitFor(() -> dialog(true));
        // The save prompt is an "Unprotect Case" window holding an option pane; Save leads to a
        // file chooser.
        SwingUtilities.invokeLater(() -> button(save, "Save").doClick());
        final javax.swing.JFileChooser chooser = ImeStart.waitFor(() -> find(javax.swing.JFileChooser.class));
        ImeStart.onEdt(() -> {
            // The case is saved under its own name in the test's temporary folder.
            chooser.setSelectedFile(new File(dir, c.getName()));
            chooser.approveSelection();
            return null;
        });
        // The password dialog has the same title as the panes but holds no option pane, hence
        // dialog(false).
        final Window dialog = ImeStart.waitFor(() -> dialog(false));

        // A wrong password is refused with a warning; the right one unprotects the case.
        enterPassword(dialog, "WrongPass1");
        // This pane also matches dialog(true), like the save prompt; it is found only because that
        // prompt has already gone.
        final Window warning = ImeStart.waitFor(() -> dialog(true));
        String refusal = String.valueOf(find(warning, JOptionPane.class).getMessage());
        // The refusal names the project the case came from, not the case.
        assertTrue(refusal, refusal.contains("Incorrect password entered for project 'TwoTanks'"));
        SwingUtilities.invokeLater(() -> button(warning, "OK").doClick());
        // After the refusal the password dialog stays open, so the right password goes into the
        // same window.
        assertTrue(c.isProtected());
        enterPassword(dialog, "Case1!Pass");
        ImeStart.waitFor(() -> !c.isProtected() ? Boolean.TRUE : null);
        // A correct password unprotects the case and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    /**
     * Puts the password into row 0, column 1 of the dialog's table and presses OK.
     */
    private static void enterPassword(final Window dialog, final String password) throws Exception
    {
        ImeStart.onEdt(() -> {
            JTable table = find(dialog, JTable.class);
            // While a cell is being edited, the editor's value is written back to the table when
            // editing stops. A value set on the model would be overwritten then, so the text goes
            // into the password field instead.
            if (table.isEditing()) {
                find(dialog, JPasswordField.class).setText(password);
            } else {
                table.setValueAt(password, 0, 1);
            }
            return null;
        });
        // Queued, because OK may open the warning pane, which the caller must be free to answer.
        SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
    }

    /** The showing Unprotect Case dialog, or (message) the message shown over it. */
    private static Window dialog(boolean message)
    {
        // Returns the first match in Window.getWindows order; all three dialogs share the title,
        // so the JOptionPane test alone separates them.
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && "Unprotect Case".equals(((Dialog) w).getTitle())
                    && (find((Container) w, JOptionPane.class) != null) == message) {
                return w;
            }
        }
        // Null tells the waitFor callers that no matching dialog is showing yet.
        return null;
    }
}
