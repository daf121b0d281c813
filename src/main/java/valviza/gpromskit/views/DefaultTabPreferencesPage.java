/*
 * Preferences page that pairs each entity type, process and task, with a combo box of tabs and
 * stores the chosen tab's key under a preference string for that type. The constructor lays out
 * one label-and-combo row per entry in m_Controls, then loads the stored values. The two update
 * methods copy in opposite directions between the combos and m_UserPreferences. A missing or
 * unrecognised stored key falls back to the entry's default tab.
 */
package valviza.gpromskit.views;

import info.clearthought.layout.TableLayout;

import javax.swing.JLabel;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.GrainTabComboBox;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.TaskEntity;
import valviza.userprefs.AbstractPreferencesPage;
import valviza.userprefs.IUserPreferences;
import valviza.util.gui.DialogUtilities;

/**
 * Preferences page that allows user to set the default view (Tab) to open for
 * each type of entity.
 */
public class DefaultTabPreferencesPage extends AbstractPreferencesPage {

   public static final String TITLE = "Default view (tab)";
   private static final String DESCRIPTION = "Default view to open for entity types";
   private static final double[] ROW_LAYOUT = {TableLayout.PREFERRED, TableLayout.PREFERRED};
   /**
    * Each entry carries the row label, the grain class that fills its combo, its preference key
    * and its fallback tab. The layout and both update loops derive from this array, so a new entry
    * needs no other change.
    */
   private final DefaultTabControl[] m_Controls = new DefaultTabControl[]{
      new DefaultTabControl("Process", ProcessEntity.class, "process.defaultTab", GrainTab.LANGUAGE),
      new DefaultTabControl("Task", TaskEntity.class, "task.defaultTab", GrainTab.LANGUAGE),};

   public DefaultTabPreferencesPage(IUserPreferences prefs) {
      super(TITLE, DESCRIPTION, prefs);

      // One row per control; each gets the shared ROW_LAYOUT array of two PREFERRED values,
      // replacing the zero-filled inner arrays allocated here.
      double[][] tableSize = new double[m_Controls.length][2];
      for (int i = 0; i < tableSize.length; i++) {
         tableSize[i] = ROW_LAYOUT;
      }
      setLayout(DialogUtilities.newTableLayout(tableSize));

      int row = 0;
      for (DefaultTabControl control : m_Controls) {
         // The label goes in column 0 and the combo in column 1 of its row; the Task entry, for
         // example, gets "0,1" and "1,1".
         add(new JLabel(control.label), "0," + row);
         add(control.comboBox, "1," + row);
         row++;
      }

      // Runs last, once every combo exists, so the page opens showing the stored choices.
      updatePageFromUserPreferences();
   }

   @Override
   public void updatePageFromUserPreferences() {
      for (DefaultTabControl control : m_Controls) {
         setSelectedTabFromPreference(control);
      }
   }

   @Override
   public void updateUserPreferencesFromPage() {
      for (DefaultTabControl control : m_Controls) {
         writeSelectedTabAsPreference(control);
      }
   }

   private void setSelectedTabFromPreference(DefaultTabControl control) {
      // An absent preference reads as the empty string. Whenever GrainTab.getTab gives null for
      // the stored key, the entry's default is selected instead, which is LANGUAGE for both
      // entries.
      String tabKey = m_UserPreferences.getString(control.preferenceKey, "");
      GrainTab tab = GrainTab.getTab(tabKey);
      if (tab == null) {
         tab = control.defaultTab;
      }
      control.comboBox.setSelectedItem(tab);
   }

   private void writeSelectedTabAsPreference(DefaultTabControl control) {
      // Stores the tab's key rather than the tab, which is the form getTab resolves on the next
      // read.
      String tabKey = control.comboBox.getSelectedItem().getKey();
      m_UserPreferences.putString(control.preferenceKey, tabKey);
   }

   private static class DefaultTabControl {

      public final String label;
      public final GrainTabComboBox comboBox;
      public final String preferenceKey;
      public final GrainTab defaultTab;

      public DefaultTabControl(String label, Class<? extends Grain> grainClass, String preferenceKey, GrainTab defaultTab) {
         this.label = label;
         this.comboBox = new GrainTabComboBox(grainClass);
         this.preferenceKey = preferenceKey;
         this.defaultTab = defaultTab;
      }
   }

}
