/*
 * Checks three diagnostic behaviours of the started application through JUnit. The class-level
 * setup starts it once with the "-Xd" option. Each test then calls ImeStart.start() again and
 * reaches the frame, the authorization service and the resources through ServiceLocator. Swing
 * state is read only inside ImeStart.onEdt, and waitFor polls where a result settles later. The
 * log-roll test points Debug at a temporary file and restores the configured log in its finally
 * block, so logging returns to the file in the user's ".pse" folder that the first test reads.
 */
package valviza.commonkit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JMenuBar;
import javax.swing.JProgressBar;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.models.IMEResourceManager;
import valviza.gmb.ImeStart;
import valviza.util.Debug;
import valviza.util.authorization.IAuthorizationService;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.sys.SystemUtils;

/**
 * The developer jobs: the debug menu stays off (its licence feature is refused), the memory bar
 * goes into the status bar, and a log file over its size rolls over at start, keeping its tail.
 */
public class DiagnosticsTest
{
    /**
     * Runs once before any test, so the first test can find the refusal message that this start
     * wrote to the log.
     */
    @BeforeClass
    public static void startWithTheDebugOption()
    {
        ImeStart.start("-Xd");
    }

    @Test
    public void debugMenuStaysOffWithoutItsLicenceFeature() throws Exception
    {
        ImeStart.start();
        // This is a precondition for the menu scan: a debug menu would be allowed if the feature
        // were granted.
        assertFalse(ServiceLocator.get(IAuthorizationService.class).isFeatureAuthorized(GmbFrame.DEBUG_MENU_FEATURE));
        final GmbFrame frame = (GmbFrame) ServiceLocator.get(AbstractMainFrame.class);
        JMenuBar bar = ImeStart.onEdt(() -> frame.getJMenuBar());
        // Checks every top-level menu title, ignoring case; the offending title becomes the
        // failure message.
        for (int i = 0; i < bar.getMenuCount(); i++) {
            assertFalse(bar.getMenu(i).getText(), bar.getMenu(i).getText().toLowerCase().contains("debug"));
        }
        // -Xd asked for the feature and was refused, as the log says
        File log = new File(new File(SystemUtils.USER_HOME, ".pse"),
                PSEResource.getInstance().getString(IMEResourceManager.LOG_FILE_KEY));
        // ISO-8859-1 maps every byte to a character, so decoding the log cannot fail whatever
        // bytes it holds.
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.ISO_8859_1)
                .contains("No licence is available for '" + GmbFrame.DEBUG_MENU_FEATURE + "'"));
    }

    @Test
    public void memoryBarShowsInTheStatusBar() throws Exception
    {
        ImeStart.start();
        // The preference is expected to be off, so the bar can only come from the explicit
        // showMemoryStatus call below.
        assertFalse(PSEResource.getInstance().getBoolean(IMEResourceManager.SHOW_MEMORY_USAGE_KEY));
        final GmbFrame frame = (GmbFrame) ServiceLocator.get(AbstractMainFrame.class);
        ImeStart.onEdt(() -> {
            frame.getStatusPanel().showMemoryStatus();
            return null;
        });
        // Retries on the EDT until the bar exists, is on screen and has a positive value;
        // returning null makes waitFor try again.
        JProgressBar bar = ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            JProgressBar b = memoryBar(frame.getStatusPanel());
            return b != null && b.isShowing() && b.getValue() > 0 ? b : null;
        }));
        assertTrue(bar.getString(), bar.getMaximum() > 0 && bar.getValue() > 0);
    }

    @Test
    public void anOverlongLogRollsOverKeepingItsTail() throws Exception
    {
        ImeStart.start();
        PSEResource res = PSEResource.getInstance();
        // Each line is 33 bytes plus its digits, so the file is 340 + 3150 + 32400 + 333000 =
        // 368,890 bytes.
        File log = Files.createTempFile("gmb", ".log").toFile();
        try (Writer w = new FileWriter(log)) {
            for (int i = 0; i < 10000; i++) {
                w.write("line " + i + " of the old log............\n");
            }
        }
        long before = log.length();
        try {
            // The argument order matches the restore call below: path, level 3, size 0.25 and
            // false. The test expects success and an immediate roll of the oversized file.
            assertTrue(Debug.initLog(log.getPath(), 3, 0.25f, false));
            Debug.log("after the roll");
        } finally {
            // Restores the configured path, level and size from the resources even if an assertion
            // above failed.
            Debug.initLog(new File(new File(SystemUtils.USER_HOME, ".pse"), res.getString(IMEResourceManager.LOG_FILE_KEY)).getPath(),
                    Integer.parseInt(res.getString(IMEResourceManager.LOG_LEVEL_KEY)), res.getFloat(IMEResourceManager.LOG_SIZE_KEY), false);
        }
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.ISO_8859_1);
        // With before = 368,890, the rolled file must be under 184,445 bytes.
        assertTrue(log.length() < before / 2);
        // The newest old line is kept and an early one is gone, so the tail survives rather than
        // the head.
        assertTrue(text.contains("line 9999 of the old log") && !text.contains("line 10 of the old log"));
        assertTrue(text.contains("after the roll"));
        // No ".old" file may be left beside the rolled log.
        assertFalse(new File(log.getPath() + ".old").exists());
        assertEquals(false, text.isEmpty());
    }

    /**
     * Depth-first search of the component tree for the first JProgressBar whose simple class name
     * is exactly "MemoryBar". Returns null when there is none, which keeps the caller's waitFor
     * retrying.
     */
    private static JProgressBar memoryBar(Component c)
    {
        if (c instanceof JProgressBar && c.getClass().getSimpleName().equals("MemoryBar")) {
            return (JProgressBar) c;
        }
        if (c instanceof java.awt.Container) {
            for (Component child : ((java.awt.Container) c).getComponents()) {
                JProgressBar t = memoryBar(child);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
