/*
 * Fires each Help-menu action by its ActionRegister key and inspects the window it shows. fire
 * posts the action with invokeLater instead of running it through onEdt, so the test thread stays
 * free to wait for the window with waitFor; the checks then run on the event thread, and each
 * window is hidden or closed at the end of its test.
 */
package valviza.commonkit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.findAll;
import static valviza.gmb.ImeStart.waitFor;
import static valviza.gmb.ImeStart.window;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.valviza.swing.help.HelpWindow;

import valviza.commonkit.views.HelpAboutDialog;
import valviza.commonkit.views.SimpleHTMLDialog;
import valviza.gmb.ImeStart;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * The Help menu: Contents shows the shipped help pages, About shows the versions and the banner,
 * Function List and Editor Shortcuts show their resource texts.
 */
public class HelpDialogsTest
{
    @Test
    public void helpContentsOpensTheFrontPage() throws Exception
    {
        ImeStart.start();
        fire("helpContents");
        HelpWindow help = waitFor(() -> window(HelpWindow.class));
        // The page URL is the failure message, so a failure shows which page opened instead of the
        // help index.
        assertTrue(help.getPage().toString(), help.getPage().toString().endsWith("stubs/home/help/index.html"));
        String text = ImeStart.onEdt(() -> findAll(help, JEditorPane.class).get(0).getText());
        assertTrue(text.contains("preferences.html"));
        ImeStart.onEdt(() -> {
            help.setVisible(false);
            return null;
        });
    }

    @Test
    public void aboutShowsTheVersionsAndTheBanner() throws Exception
    {
        ImeStart.start();
        fire("helpAbout");
        final HelpAboutDialog about = waitFor(() -> window(HelpAboutDialog.class));
        ImeStart.onEdt(() -> {
            String text = findAll(about, JEditorPane.class).get(0).getText();
            // The text must contain the running JVM's java.version and the string "1.0.0", and
            // must contain no "$" at all.
            assertTrue(text, text.contains(System.getProperty("java.version")));
            assertTrue(text, text.contains("1.0.0"));
            assertFalse(text, text.contains("$"));
            JLabel banner = findAll(about, JLabel.class).get(0);
            assertEquals(480, banner.getIcon().getIconWidth());
            button(about, "Close").doClick();
            return null;
        });
    }

    @Test
    public void functionListAndEditorShortcutsShowTheirTexts() throws Exception
    {
        ImeStart.start();
        // Each pair is an action key and a string that its dialog's text must contain.
        String[][] cases = { { "helpFunctions", "ABS" }, { "helpEditorShortcuts", "Ctrl" } };
        for (final String[] c : cases) {
            fire(c[0]);
            final SimpleHTMLDialog dialog = waitFor(() -> window(SimpleHTMLDialog.class));
            ImeStart.onEdt(() -> {
                String text = findAll(dialog, JEditorPane.class).get(0).getText();
                assertTrue(c[0] + ": " + text, text.contains(c[1]));
                button(dialog, "Close").doClick();
                return null;
            });
            // Waits up to 50 × 100 ms, about 5 s, for the closed dialog to stop showing, so the
            // next case does not start while this dialog is still up.
            for (int i = 0; i < 50 && dialog.isShowing(); i++) {
                Thread.sleep(100);
            }
        }
    }

    private static void fire(final String key)
    {
        // The event carries the test class as its source and the key as its command.
        SwingUtilities.invokeLater(() -> ServiceLocator.get(ActionRegister.class).get(key)
                .actionPerformed(new ActionEvent(HelpDialogsTest.class, ActionEvent.ACTION_PERFORMED, key)));
    }
}
