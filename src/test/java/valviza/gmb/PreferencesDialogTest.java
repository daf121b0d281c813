package valviza.gmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.findAll;
import static valviza.gmb.ImeStart.waitFor;
import static valviza.gmb.ImeStart.window;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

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
        final PreferencesDialog dialog = waitFor(() -> window(PreferencesDialog.class));
        // The first page is put into the dialog after the dialog shows
        for (int i = 0; i < 100 && ImeStart.onEdt(() -> findAll(dialog, ViewPreferencesPage.class).isEmpty()); i++) {
            Thread.sleep(100);
        }
        ImeStart.onEdt(() -> {
            List<String> titles = new ArrayList<>();
            JTree tree = findAll(dialog, JTree.class).get(0);
            for (int row = 0; row < tree.getRowCount(); row++) {
                titles.add(tree.getPathForRow(row).getLastPathComponent().toString());
            }
            for (String title : new String[] { "View", "Workspace", "General appearance", "Entity editor",
                    "File locations", "Comparison", "Default view (tab)", "Entity visibility", "Flowsheeting",
                    "Schedule", "Advanced" }) {
                assertEquals(title, true, titles.contains(title));
            }
            ViewPreferencesPage page = findAll(dialog, ViewPreferencesPage.class).get(0);
            findAll(page, JCheckBox.class).get(0).setSelected(true);
            JTextField size = findAll(page, JTextField.class).get(0);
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
}
