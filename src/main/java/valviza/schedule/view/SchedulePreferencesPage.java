/*
 * A preferences page with one labelled combo box for the default width of schedule nodes, with one
 * entry per ScheduleNodeWidthPreference constant. Combo indices match enum ordinals, so loading
 * selects the stored preference's ordinal and saving looks the constant up by the selected index.
 */
package valviza.schedule.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import valviza.userprefs.AbstractPreferencesPage;
import valviza.userprefs.IUserPreferences;

public class SchedulePreferencesPage extends AbstractPreferencesPage
{
    private final static String                           WIDTH_LABEL      = "Default width of schedule elements";

    private final static ScheduleNodeWidthPreference [] ENUM_VALUES       = ScheduleNodeWidthPreference.values();
    private final static String []                      STRING_VALUES     = new String [ENUM_VALUES.length];

    private final JLabel                                m_WidthLabel      = new JLabel(WIDTH_LABEL);
    /**
     * Created per instance, after class initialisation has run the static block, so the labels are
     * already filled in.
     */
    private final JComboBox                             m_WidthCombo      = new JComboBox(STRING_VALUES);

    static
    {
        int idx = 0;
        for(final ScheduleNodeWidthPreference pref : ENUM_VALUES)
        {
            final String str = pref.toString();
            // Keeps the first character and lowercases the rest, so a constant printing as "ABC"
            // shows as "Abc".
            STRING_VALUES [idx++] = str.substring(0, 1) + str.substring(1).toLowerCase();
        }
    }

    public SchedulePreferencesPage(final IUserPreferences prefs)
    {
        super("Schedule", "Schedule view appearance", prefs);

        setLayout(new GridBagLayout());

        // Label cell: column 0, no extra width, anchored at the top-left.
        final GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0d, 1d, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 0, 10, 10), 0, 0);

        add(m_WidthLabel, gbc);

        gbc.gridx = 1;
        // The combo's column takes all the extra horizontal space.
        gbc.weightx = 1d;
        gbc.insets = new Insets(6, 0, 6, 0);

        add(m_WidthCombo, gbc);
    }

    @Override
    public void updatePageFromUserPreferences()
    {
        final ScheduleNodeWidthPreference widthPreference = ScheduleNodeWidthPreference.getUserPreference();
        m_WidthCombo.setSelectedIndex(widthPreference.ordinal());
    }

    @Override
    public void updateUserPreferencesFromPage()
    {
        ScheduleNodeWidthPreference.setUserPreference(ENUM_VALUES [m_WidthCombo.getSelectedIndex()]);
    }
}
