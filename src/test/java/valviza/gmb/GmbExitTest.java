/*
 * The first test uses the program started in this JVM: it opens a project through the registered
 * projectNew action, marks it modified, and cancels the prompt that ProjectExitAction raises. The
 * second runs the start script as a separate process with a home directory of its own and drives
 * the real window with xdotool. It then checks the exit status, the preferences file, and that the
 * program's child processes have ended.
 */
package valviza.gmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import valviza.commonkit.controllers.ProjectExitAction;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Exit: the save prompt for a modified project (cancelled: the IME stays), and the exit of the
 * started program from File > Exit (its accelerator), which stores the preferences, ends the
 * object server and returns status 0.
 */
public class GmbExitTest
{
    @Test
    public void exitPromptsForModifiedProjectsAndCancelKeepsTheSession() throws Exception
    {
        ImeStart.start();
        ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("projectNew").actionPerformed(null);
            return null;
        });
        Session session = ServiceLocator.get(Session.class);
        // Waits up to 20 s, checking every 200 ms, for the new project to reach the session.
        long end = System.currentTimeMillis() + 20000;
        while (session.getProjects().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        final Project project = session.getProjects().get(0);
        ImeStart.onEdt(() -> {
            project.setModified();
            return null;
        });
        // Posted with invokeLater so the test thread does not wait on the action and can look for
        // the prompt it shows.
        SwingUtilities.invokeLater(() -> new ProjectExitAction().actionPerformed(null));
        JDialog prompt = ImeStart.waitFor(() -> ImeStart.window(JDialog.class));
        ImeStart.onEdt(() -> {
            ImeStart.button(prompt, "Cancel").doClick();
            return null;
        });
        // Gives a cancelled exit time to go on, were it to, before the frame and the project are
        // checked.
        Thread.sleep(1000);
        assertTrue(ServiceLocator.get(AbstractMainFrame.class).isShowing());
        assertTrue(session.getProjects().contains(project));
    }

    @Test
    public void exitFromTheMenuStoresPreferencesEndsTheServersAndReturnsZero() throws Exception
    {
        File home = Files.createTempDirectory("gmb-exit").toFile();
        ProcessBuilder pb = new ProcessBuilder("bash", "run.sh", "-nosplash").redirectErrorStream(true)
                .redirectOutput(new File(home, "out.txt"));
        // The JVM that run.sh starts reads JAVA_TOOL_OPTIONS, so its user.home is the temporary
        // directory checked below.
        pb.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + home);
        Process p = pb.start();
        String window = null;
        long end = System.currentTimeMillis() + 60000;
        while (window == null && System.currentTimeMillis() < end) {
            Thread.sleep(1000);
            String found = xdotool("search", "--name", "^valviza IME");
            // xdotool prints one window id per line; empty output means no window matches yet.
            window = found.isEmpty() ? null : found.split("\n")[0];
        }
        assertNotNull("no main window", window);
        Thread.sleep(3000);
        // The children are collected while the program is still running, so they can be checked
        // after it has exited.
        List<ProcessHandle> servers = p.descendants().collect(Collectors.toList());
        assertFalse("object server not started", servers.isEmpty());
        // The click gives the window focus so that the key press goes to it.
        xdotool("mousemove", "--window", window, "600", "300", "click", "1");
        Thread.sleep(500);
        xdotool("key", "alt+F4");
        assertTrue("still running", p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        assertTrue(new File(home, ".pse/gmb.preferences").isFile());
        Thread.sleep(1000);
        for (ProcessHandle server : servers) {
            assertFalse(server.info().command().orElse("?") + " left running", server.isAlive());
        }
    }

    private static String xdotool(String... args) throws Exception
    {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "xdotool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process x = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read before waitFor, so the child cannot stall on a full pipe.
        String out = new String(x.getInputStream().readAllBytes(), "UTF-8").trim();
        x.waitFor();
        return out;
    }
}
