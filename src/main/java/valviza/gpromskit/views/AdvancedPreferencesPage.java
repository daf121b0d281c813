/*
 * Preferences page with two check boxes: one to show the model specification tab and one to allow
 * direct in-table editing. The constructor loads both from the user preferences, and
 * updateUserPreferencesFromPage writes them back under the same keys. Both default to true when
 * absent. The second check box is placed on the panel only when a resource flag enables it, but
 * its value is read and saved either way.
 */
package valviza.gpromskit.views;

import com.google.common.annotations.VisibleForTesting;

import javax.swing.JCheckBox;

import valviza.userprefs.IUserPreferences;
import valviza.userprefs.TableLayoutPreferencesPage;
import valviza.util.PSEResource;
import valviza.util.gui.TableLayoutPanel;
import valviza.util.gui.TwoColumnPanelBuilder;

public class AdvancedPreferencesPage extends TableLayoutPreferencesPage
{
  @VisibleForTesting
  static final String UMS_TEXT_EDITOR_NAME = "SHOW_UMS_TEXT_EDITOR";
  private final JCheckBox m_ShowUmsTextEditorCheck = new JCheckBox("Show specification tab on model (requires restart)");
  private final JCheckBox m_AllowInlineEditingCheck = new JCheckBox("Allow direct (in-table) editing even when variable selection is available");
  private static final String MIA_PREF_VISIBILITY_KEY = "preferences.allowDirectEditingInMiaAwareControls.visible";

  public AdvancedPreferencesPage(IUserPreferences prefs)
  {
    super("Advanced", "Advanced settings", prefs);
    // The component name makes this check box findable by UMS_TEXT_EDITOR_NAME, which is
    // package-visible for testing.
    m_ShowUmsTextEditorCheck.setName(UMS_TEXT_EDITOR_NAME);
    updatePageFromUserPreferences();
  }

  @Override
  public void updateUserPreferencesFromPage()
  {
    // These key strings must match the ones read in updatePageFromUserPreferences, or saved
    // choices will not be reloaded.
    m_UserPreferences.putBoolean("valviza.gpromskit.views.AdvancedPropertyPage.ShowUMSTextEditor", m_ShowUmsTextEditorCheck.isSelected());
    m_UserPreferences.putBoolean("allowDirectEditingInMiaAwareControls", m_AllowInlineEditingCheck.isSelected());
  }

  @Override
  public void updatePageFromUserPreferences()
  {
    m_ShowUmsTextEditorCheck.setSelected(
        m_UserPreferences.getBoolean(
            "valviza.gpromskit.views.AdvancedPropertyPage.ShowUMSTextEditor", true));
    m_AllowInlineEditingCheck.setSelected(
      m_UserPreferences.getBoolean(
        "allowDirectEditingInMiaAwareControls", true));
  }

  @Override
  protected TableLayoutPanel buildPanel()
  {
    TwoColumnPanelBuilder builder = new TwoColumnPanelBuilder();
    builder.addSpanningField(m_ShowUmsTextEditorCheck);
    if (PSEResource.getInstance().getBoolean(MIA_PREF_VISIBILITY_KEY))
    {
      builder.addSpanningField(m_AllowInlineEditingCheck);
    }
    return builder.getPanel();
  }
}
