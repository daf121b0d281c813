/*
 * Builds the page's TableLayoutPanel through the subclass's buildPanel() on first request, then
 * keeps returning that same panel; the getter is final so subclasses cannot bypass the caching.
 */
package valviza.userprefs;

import valviza.util.gui.TableLayoutPanel;

public abstract class TableLayoutPreferencesPage extends AbstractPreferencesPage
{

    protected TableLayoutPreferencesPage(String name, String description, IUserPreferences prefs) {
        super(name, description, prefs);
    }

    @Override
    public final TableLayoutPanel getPreferencesPanel() {
        if (m_Panel == null)
            m_Panel = buildPanel();
        return m_Panel;
    }

    protected abstract TableLayoutPanel buildPanel();


    private TableLayoutPanel m_Panel = null;
}
