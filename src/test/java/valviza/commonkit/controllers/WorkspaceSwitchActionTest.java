package valviza.commonkit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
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
 * B8: Workspace>Switch creates a new workspace file copying the open projects into it; the main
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
        try (InputStream in = getClass().getResourceAsStream("/valviza/gmb/Tank.gPJ")) {
            Files.copy(in, project.toPath());
        }
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(project.toURI().toURL());
        waitFor(() -> ServiceLocator.get(Session.class).getProject("Kept"));

        final File workspace = new File(dir, "Copied.gWS");
        SwingUtilities.invokeLater(() ->
            ServiceLocator.get(ActionRegister.class).get("workspaceSwitch").actionPerformed(null));
        final WorkspaceSwitchDialog dialog = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof WorkspaceSwitchDialog && w.isShowing()) {
                    return (WorkspaceSwitchDialog) w;
                }
            }
            return null;
        });
        ImeStart.onEdt(() -> {
            find(dialog, PSEComboBox.class, null).getEditorComponent().setText(workspace.getPath());
            find(dialog, JCheckBox.class, null).setSelected(true);
            find(dialog, AbstractButton.class, "OK").doClick();
            return null;
        });

        final AbstractMainFrame frame = ServiceLocator.get(AbstractMainFrame.class);
        waitFor(() -> ImeStart.onEdt(() -> frame.getTitle().endsWith(" - Copied") ? Boolean.TRUE : null));
        assertEquals(workspace.getCanonicalFile(), Workspace.getInstance().getWorkspaceFile().getCanonicalFile());
        assertTrue(ServiceLocator.get(Session.class).getProject("Kept") != null);
        String text = new String(Files.readAllBytes(workspace.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Kept.gPJ"));
    }

    private static <T> T find(Component c, Class<T> type, String text)
    {
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
