/*
 * Opens a copied example project in the background, then runs the workspace switch action. It
 * fills the dialog with a new workspace path and ticks its check box. The test expects the main
 * window title to end with the new workspace's name and the session to still hold the project. The
 * written workspace file must name the project file. Each asynchronous step is awaited with
 * waitFor before the next one starts.
 */
package valviza.commonkit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.find;
import static valviza.gmb.ImeStart.waitFor;
import static valviza.gmb.ImeStart.window;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import valviza.commonkit.models.Session;
import valviza.commonkit.models.Workspace;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.gmb.ImeStart;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.PSEComboBox;

/**
 * Workspace>Switch creates a new workspace file copying the open projects into it; the main
 * window's title shows the new workspace.
 */
public class WorkspaceSwitchActionTest
{
    @Test
    public void switchCreatesAWorkspaceWithTheOpenProjects() throws Exception
    {
        ImeStart.start();
        File dir = Files.createTempDirectory("workspaces").toFile();
        File project = new File(dir, "Kept.gPJ");
        // The project is copied from a classpath resource into a temporary directory; the file
        // name Kept is the name the session lookup below uses.
        try (InputStream in = getClass().getResourceAsStream("/valviza/gmb/Tank.gPJ")) {
            Files.copy(in, project.toPath());
        }
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(project.toURI().toURL());
        waitFor(() -> ServiceLocator.get(Session.class).getProject("Kept"));

        final File workspace = new File(dir, "Copied.gWS");
        // The action is posted with invokeLater rather than run through onEdt, so the test thread
        // stays free to wait for the dialog the action opens.
        SwingUtilities.invokeLater(() ->
            ServiceLocator.get(ActionRegister.class).get("workspaceSwitch").actionPerformed(null));
        final WorkspaceSwitchDialog dialog = waitFor(() -> window(WorkspaceSwitchDialog.class));
        ImeStart.onEdt(() -> {
            find(dialog, PSEComboBox.class).getEditorComponent().setText(workspace.getPath());
            // The dialog's only check box is ticked; the assertions below expect the open project
            // to be carried into the new workspace file.
            find(dialog, JCheckBox.class).setSelected(true);
            button(dialog, "OK").doClick();
            return null;
        });

        final AbstractMainFrame frame = ServiceLocator.get(AbstractMainFrame.class);
        // The inner lambda returns null until the title matches, which waitFor treats as not done
        // yet.
        waitFor(() -> ImeStart.onEdt(() -> frame.getTitle().endsWith(" - Copied") ? Boolean.TRUE : null));
        // Canonical files are compared so the same temporary path still matches when reached by a
        // different spelling or link.
        assertEquals(workspace.getCanonicalFile(), Workspace.getInstance().getWorkspaceFile().getCanonicalFile());
        assertTrue(ServiceLocator.get(Session.class).getProject("Kept") != null);
        String text = new String(Files.readAllBytes(workspace.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Kept.gPJ"));
    }
}
