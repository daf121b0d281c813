/*
 * Opens the preferences dialog through the viewPreferences action and drives its pages on the
 * event thread. The first test reads the page titles from the tree rows, edits the View page,
 * applies and closes. It then builds a new UserPreferencesManager that loads the defaults and then
 * the user file, to see the stored values. The second test finds the Activity execution defaults
 * page among the tree nodes, flips the stored deletePrevCase setting, and refreshes the page and
 * writes it back. It restores the setting before cancelling.
 */
package valviza.gmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.findAll;
import static valviza.gmb.ImeStart.waitFor;
import static valviza.gmb.ImeStart.window;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.views.ViewPreferencesPage;
import valviza.gpromskit.models.GpromsPreferences;
import valviza.gpromskit.models.ModelEntity;
import valviza.userprefs.PreferencesDialog;
import valviza.userprefs.PreferencesPage;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * View > Preferences: every page is there, the tree text size field refuses letters, Apply keeps
 * the new size in the user file, and a fresh preferences manager (as at the next start) reads it;
 * the Advanced page's Specification tab box agrees with a MODEL's tabs.
 */
public class PreferencesDialogTest
{
    @Test
    public void applyKeepsTheTreeTextSizeAcrossARestart() throws Exception
    {
        ImeStart.start();
        // Posted with invokeLater so the test thread waits for the dialog and not for the action.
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
            // Only the rows currently shown in the tree are read, so a page under a collapsed node
            // would be missing from the list.
            for (int row = 0; row < tree.getRowCount(); row++) {
                titles.add(tree.getPathForRow(row).getLastPathComponent().toString());
            }
            for (String title : new String[] { "View", "Workspace", "General appearance", "Entity editor",
                    "File locations", "Comparison", "Default view (tab)", "Entity visibility", "Flowsheeting",
                    "Schedule", "Advanced" }) {
                assertEquals(title, true, titles.contains(title));
            }
            ViewPreferencesPage page = findAll(dialog, ViewPreferencesPage.class).get(0);
            // The first check box on the View page is expected to be the one read back below as
            // override_tree_text.
            findAll(page, JCheckBox.class).get(0).setSelected(true);
            JTextField size = findAll(page, JTextField.class).get(0);
            // The field refuses letters: setting ab leaves it empty.
            size.setText("ab");
            assertEquals("", size.getText());
            size.setText("15");
            button(dialog, "Apply").doClick();
            assertEquals("15", size.getText());
            // Advanced: the Specification tab's box says what a MODEL's tabs show
            tree.setSelectionRow(titles.indexOf("Advanced"));
            // get() throws if no box has that name, which fails the test.
            JCheckBox box = findAll(dialog, JCheckBox.class).stream()
                .filter(b -> "SHOW_UMS_TEXT_EDITOR".equals(b.getName())).findFirst().get();
            assertEquals(GrainTabResourceLocator.get().getTabList(ModelEntity.class).contains(GrainTab.SPECIFICATION),
                box.isSelected());
            button(dialog, "OK").doClick();
            return null;
        });

        // Loads the defaults first and then the user file, and the assertions expect the values
        // the dialog stored.
        UserPreferencesManager restarted = new UserPreferencesManager();
        restarted.loadDefaults();
        restarted.loadUserPreferences();
        assertEquals(15, restarted.getUserPreferences().getInteger("tree_text_size", 12));
        assertEquals(true, restarted.getUserPreferences().getBoolean("override_tree_text", false));
    }

    /** Activity execution defaults: a page refreshed from the stored settings writes back what is stored. */
    @Test
    public void executionDefaultsPageKeepsTheStoredDeletePreviousCases() throws Exception
    {
        ImeStart.start();
        SwingUtilities.invokeLater(() -> ServiceLocator.get(ActionRegister.class).get("viewPreferences")
                .actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "viewPreferences")));
        final PreferencesDialog dialog = waitFor(() -> window(PreferencesDialog.class));
        // Searches the tree model breadth-first, so nodes under collapsed rows count too. waitFor
        // repeats the search until the page is there.
        final PreferencesPage page = waitFor(() -> ImeStart.onEdt(() -> {
            JTree tree = findAll(dialog, JTree.class).get(0);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (Object node : Collections.list(root.breadthFirstEnumeration())) {
                Object shown = ((DefaultMutableTreeNode) node).getUserObject();
                if (shown instanceof PreferencesPage && "Activity execution defaults".equals(shown.toString())) {
                    return (PreferencesPage) shown;
                }
            }
            return null;
        }));
        final boolean stored = GpromsPreferences.getDeletePreviousCases();
        // The setting changes elsewhere; the page is refreshed, then saved
        final boolean written = ImeStart.onEdt(() -> {
            // Changes the stored setting to the opposite value without the page knowing. The
            // refresh then takes it into the page, and the save writes it back.
            UserPreferencesLocator.get().putBoolean("deletePrevCase", !stored);
            page.updatePageFromUserPreferences();
            page.updateUserPreferencesFromPage();
            boolean now = GpromsPreferences.getDeletePreviousCases();
            // Restored before Cancel, so later tests see the original setting.
            UserPreferencesLocator.get().putBoolean("deletePrevCase", stored);
            button(dialog, "Cancel").doClick();
            return now;
        });
        // The save must have written the changed value, not an older one still held by the page.
        assertEquals(!stored, written);
    }
}
