/*
 * Checks the dialog that ErrorService.error brings up when it is called from a background thread.
 * Each test finds the dialog by its title among AWT's windows, reads its texts on the event
 * thread, and answers it with a button click. The second test also adds a bug handler that always
 * throws, goes through Report Error and Cancel, and then raises a second error. Both tests rely on
 * ImeStart having started the program once in this JVM.
 */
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
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import valviza.commonkit.models.IMEResourceManager;
import valviza.commonkit.views.BugReporter;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.BugHandler;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.IErrorService;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.gui.InteractiveErrorService;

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
        // Starts the program only if no earlier test in this JVM has already started it.
        ImeStart.start();
        assertFalse(IMERemoteLogging.isRemoteLoggingAllowed(
                PSEResource.getInstance().getString(IMEResourceManager.LOG_SERVER_KEY), UserPreferencesLocator.get()));
        assertNull(Debug.getRemoteLogger());

        // The error is raised off the event thread, which leaves the test thread free to look for
        // the dialog and answer it. The thread is joined only after that answer.
        Thread provoker = new Thread(() -> ErrorService.error("provoked by the test", new IllegalStateException("bad state")));
        provoker.start();
        Dialog dialog = null;
        // Polls every 100 ms, 200 times, so the dialog has about 20 s to show before the assertion
        // below fails.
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
        // The component texts are read on the event thread. Both the message and the exception's
        // message must be among them.
        String text = ImeStart.onEdt(() -> texts(shown));
        assertTrue(text, text.contains("provoked by the test") && text.contains("bad state"));
        // A failed assertion here is an Error, which invokeAndWait passes back wrapped, so it
        // still fails the test.
        ImeStart.onEdt(() -> {
            assertTrue(button(shown, "Exit Now") != null && button(shown, "Report Error") != null);
            button(shown, "Attempt to Continue").doClick();
            return null;
        });
        provoker.join(5000);
        // Waits up to 50 × 100 ms = 5 s for the dialog to close after the click.
        for (int i = 0; i < 50 && shown.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertFalse(shown.isShowing());
        assertNull(Debug.getRemoteLogger());
    }

    /**
     * Collects, depth-first, the text of every label and text component in and under the
     * container, one per line. Every Swing component is a Container, so labels are searched for
     * children too.
     */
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

    @Test
    public void errorDialogStillShowsAfterAReportHandlerFails() throws Exception
    {
        ImeStart.start();
        InteractiveErrorService service = (InteractiveErrorService) ServiceLocator.get(IErrorService.class);
        // Throws on every call, to check that the dialog keeps working when a report handler
        // fails.
        BugHandler failing = (msg, t) -> {
            throw new IllegalStateException("report handler failed");
        };
        service.addBugHandler(failing);
        try {
            Thread first = new Thread(() -> ErrorService.error("first error", new IllegalStateException("one")));
            first.start();
            final Dialog shown = ImeStart.waitFor(() -> ImeStart.dialog("Unexpected error"));
            // Clicks are posted with invokeLater so the test thread does not wait for what the
            // click starts. It can then poll for the window the click opens.
            SwingUtilities.invokeLater(() -> button(shown, "Report Error").doClick());
            final BugReporter reporter = ImeStart.waitFor(() -> ImeStart.window(BugReporter.class));
            SwingUtilities.invokeLater(() -> button(reporter, "Cancel").doClick());
            first.join(5000);

            // a later error from a background thread gets its own dialog rather than waiting for ever
            Thread second = new Thread(() -> ErrorService.error("second error", new IllegalStateException("two")));
            // As a daemon, the thread cannot keep the JVM alive if it stays blocked in the error
            // call.
            second.setDaemon(true);
            second.start();
            Dialog again = null;
            for (int i = 0; i < 200 && again == null; i++) {
                Thread.sleep(100);
                again = ImeStart.dialog("Unexpected error");
            }
            assertTrue("no dialog for the later error", again != null);
            final Dialog later = again;
            SwingUtilities.invokeLater(() -> button(later, "Attempt to Continue").doClick());
            second.join(5000);
            assertFalse(second.isAlive());
        } finally {
            // Removed whatever the outcome, since the service comes from ServiceLocator and the
            // program stays started for later tests in this JVM.
            service.removeBugHandler(failing);
        }
    }
}
