package valviza.gmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import valviza.commonkit.views.ViewPreferencesPage;
import valviza.userprefs.PreferencesDialog;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * View > Preferences: every page is there, the tree text size field refuses letters, Apply keeps
 * the new size in the user file, and a fresh preferences manager (as at the next start) reads it.
 */
public class PreferencesDialogTest
{
    @Test
    public void applyKeepsTheTreeTextSizeAcrossARestart() throws Exception
    {
        ImeStart.start();
        SwingUtilities.invokeLater(() -> ServiceLocator.get(ActionRegister.class).get("viewPreferences")
                .actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "viewPreferences")));
        final PreferencesDialog dialog = waitForDialog();
        // The first page is put into the dialog after the dialog shows
        for (int i = 0; i < 100 && ImeStart.onEdt(() -> find(dialog, ViewPreferencesPage.class).isEmpty()); i++) {
            Thread.sleep(100);
        }
        ImeStart.onEdt(() -> {
            List<String> titles = new ArrayList<>();
            JTree tree = find(dialog, JTree.class).get(0);
            for (int row = 0; row < tree.getRowCount(); row++) {
                titles.add(tree.getPathForRow(row).getLastPathComponent().toString());
            }
            for (String title : new String[] { "View", "Workspace", "General appearance", "Entity editor",
                    "File locations", "Comparison", "Default view (tab)", "Entity visibility", "Flowsheeting",
                    "Schedule", "Advanced" }) {
                assertEquals(title, true, titles.contains(title));
            }
            ViewPreferencesPage page = find(dialog, ViewPreferencesPage.class).get(0);
            find(page, JCheckBox.class).get(0).setSelected(true);
            JTextField size = find(page, JTextField.class).get(0);
            size.setText("ab");
            assertEquals("", size.getText());
            size.setText("15");
            button(dialog, "Apply").doClick();
            assertEquals("15", size.getText());
            button(dialog, "OK").doClick();
            return null;
        });

        UserPreferencesManager restarted = new UserPreferencesManager();
        restarted.loadDefaults();
        restarted.loadUserPreferences();
        assertEquals(15, restarted.getUserPreferences().getInteger("tree_text_size", 12));
        assertEquals(true, restarted.getUserPreferences().getBoolean("override_tree_text", false));
    }

    private static PreferencesDialog waitForDialog() throws InterruptedException
    {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof PreferencesDialog && w.isShowing()) {
                    return (PreferencesDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no preferences dialog");
    }

    private static AbstractButton button(Container c, String text)
    {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static <T> List<T> find(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}
