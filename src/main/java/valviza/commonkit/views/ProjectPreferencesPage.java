/*
 * Lets the user set how the workspace starts, how many recently used projects are listed and
 * whether projects are backed up on save. The constructor fills the page from preferences, and
 * updateUserPreferencesFromPage writes the controls back under the same three keys. Both
 * directions use the same defaults: StartupWorkspace.DEFAULT, 4 and true.
 */
package valviza.commonkit.views;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import valviza.commonkit.StartupWorkspace;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.TableLayoutPreferencesPage;
import valviza.util.gui.NumericalDocument;
import valviza.util.gui.TableLayoutPanel;
import valviza.util.gui.TitledSeparator;
import valviza.util.gui.TwoColumnPanelBuilder;

/**
 * Modifies generic behaviour of the application.
 */
public class ProjectPreferencesPage extends TableLayoutPreferencesPage
{
  private final JComboBox m_StartupBehaviour = new JComboBox(StartupWorkspace.values());
  private final JTextField m_NumRecentlyUsedField = new JTextField(2);
  private final JCheckBox m_BackupProjectsCheck = new JCheckBox("Make a backup copy of projects when saving");

  public ProjectPreferencesPage(IUserPreferences prefs)
  {
    super("Workspace", "Modify workspace and project settings", prefs);
    // The document is replaced before the field gets its text below, because replacing the
    // document afterwards would drop the text that was loaded.
    m_NumRecentlyUsedField.setDocument(new NumericalDocument(2));
    m_NumRecentlyUsedField.addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusLost(FocusEvent evt)
      {
        // Restore the stored value if the text field is left empty
        if (m_NumRecentlyUsedField.getText().trim().isEmpty())
          m_NumRecentlyUsedField.setText(Integer.toString(prefs.getInteger("numberOfMRUP", 4)));
      }
    });
    updatePageFromUserPreferences();
  }

  @Override
  protected TableLayoutPanel buildPanel()
  {
    TwoColumnPanelBuilder builder = new TwoColumnPanelBuilder();
    builder.addSpanningField(new JLabel("At startup:"));
    builder.addSpanningField(m_StartupBehaviour);
    TitledSeparator sep = new TitledSeparator("Projects", TitledSeparator.LARGE_FONT);
    sep.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
    builder.addSpanningField(sep);
    builder.addField("Number of recently used projects to display", m_NumRecentlyUsedField, "l,f");
    builder.addSpanningField(m_BackupProjectsCheck);
    return builder.getPanel();
  }

  @Override
  public void updateUserPreferencesFromPage()
  {
    m_UserPreferences.putString("startupWorkspace", ((StartupWorkspace)m_StartupBehaviour.getSelectedItem()).name());
    String numRecentlyUsed = m_NumRecentlyUsedField.getText();
    // A blank field is not written, so the stored count stays unchanged.
    if (!numRecentlyUsed.isEmpty())
      m_UserPreferences.putString("numberOfMRUP", numRecentlyUsed);
    m_UserPreferences.putBoolean("projectsBackup", m_BackupProjectsCheck.isSelected());
  }

  @Override
  public void updatePageFromUserPreferences()
  {
    // The stored string must match a constant name exactly, because valueOf throws
    // IllegalArgumentException for any other name.
    m_StartupBehaviour.setSelectedItem(StartupWorkspace.valueOf(m_UserPreferences.getString("startupWorkspace", StartupWorkspace.DEFAULT.name())));
    m_NumRecentlyUsedField.setText(Integer.toString(m_UserPreferences.getInteger("numberOfMRUP", 4)));
    m_BackupProjectsCheck.setSelected(m_UserPreferences.getBoolean("projectsBackup", true));
  }
}
