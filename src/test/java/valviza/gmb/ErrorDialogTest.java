package valviza.gmb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import valviza.commonkit.models.IMEResourceManager;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.PSEResource;

/**
 * An error the program reports brings up the "Unexpected error" dialog with its message and the
 * three choices; Attempt to Continue keeps the program running. Remote logging stays off, as the
 * user has not allowed it, so nothing is sent.
 */
public class ErrorDialogTest
{
    @Test
    public void unexpectedErrorOffersExitReportAndContinue() throws Exception
    {
        ImeStart.start();
        assertFalse(IMERemoteLogging.isRemoteLoggingAllowed(
                PSEResource.getInstance().getString(IMEResourceManager.LOG_SERVER_KEY), UserPreferencesLocator.get()));
        assertNull(Debug.getRemoteLogger());

        Thread provoker = new Thread(() -> ErrorService.error("provoked by the test", new IllegalStateException("bad state")));
        provoker.start();
        Dialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && "Unexpected error".equals(((Dialog) w).getTitle())) {
                    dialog = (Dialog) w;
                }
            }
        }
        assertTrue("no error dialog", dialog != null);
        final Dialog shown = dialog;
        String text = ImeStart.onEdt(() -> texts(shown));
        assertTrue(text, text.contains("provoked by the test") && text.contains("bad state"));
        ImeStart.onEdt(() -> {
            assertTrue(button(shown, "Exit Now") != null && button(shown, "Report Error") != null);
            button(shown, "Attempt to Continue").doClick();
            return null;
        });
        provoker.join(5000);
        for (int i = 0; i < 50 && shown.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertFalse(shown.isShowing());
        assertNull(Debug.getRemoteLogger());
    }

    private static String texts(Container c)
    {
        StringBuilder sb = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                sb.append(((JLabel) child).getText()).append('\n');
            } else if (child instanceof JTextComponent) {
                sb.append(((JTextComponent) child).getText()).append('\n');
            }
            if (child instanceof Container) {
                sb.append(texts((Container) child));
            }
        }
        return sb.toString();
    }
}
