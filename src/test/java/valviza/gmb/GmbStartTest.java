/*
 * Checks the help option through run.sh in a process of its own, and the main window, its menu and
 * the object-server workspace in this JVM. An AWT event listener is installed once, before any
 * test starts the program, and records every window that opens. The no-splash test uses that
 * record to look back at the windows that opened during the start.
 */
package valviza.gmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.GmbFrame;
import valviza.gPROMS_implementation.ObjectServerManager;
import valviza.util.ServiceLocator;
import valviza.util.gui.SplashWindow;

/**
 * The start: the help option, no splash with -nosplash, and the main window with the object server
 * stand-in behind it.
 */
public class GmbStartTest
{
    /** The windows opened in this JVM, recorded from before the start. */
    private static final List<Object> s_Opened = new ArrayList<>();

    @BeforeClass
    public static void recordOpenedWindows()
    {
        // The listener runs on the event thread while the test reads on its own thread, so both
        // sides lock the shared list.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED) {
                synchronized (s_Opened) {
                    s_Opened.add(e.getSource());
                }
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    @Test
    public void helpOptionPrintsTheUsageAndExits() throws Exception
    {
        Process p = new ProcessBuilder("bash", "run.sh", "-h").redirectErrorStream(true).start();
        String out = read(p.getInputStream());
        // All output is read first, so the child cannot block on a full pipe before it exits.
        assertEquals(0, p.waitFor());
        assertTrue(out, out.contains("usage 1: gmb") && out.contains("-nosplash"));
    }

    @Test
    public void startOpensTheMainWindow() throws Exception
    {
        ImeStart.start();
        GmbFrame frame = (GmbFrame) ServiceLocator.get(AbstractMainFrame.class);
        assertTrue(frame.isShowing());
        assertNotNull(frame.getManagedMenuBar().getMenu("file"));
        // The object server manager must return a workspace whose project list is not null.
        assertNotNull(ServiceLocator.get(ObjectServerManager.class).getWorkspace().GetProjects());
    }

    /** Started with -nosplash, the main window opens and the splash window never does. */
    @Test
    public void noSplashOptionShowsNoSplash() throws Exception
    {
        ImeStart.start();
        // An empty call on the event thread lets events queued before it, such as window-opened
        // ones, be delivered first.
        ImeStart.onEdt(() -> null);
        synchronized (s_Opened) {
            assertTrue(s_Opened.contains(ServiceLocator.get(AbstractMainFrame.class)));
            for (Object w : s_Opened) {
                assertFalse(w instanceof SplashWindow);
            }
        }
    }

    private static String read(InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops at end of stream, when read returns -1.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
