/*
 * Builds a preferences page with one checkbox per key listed in the
 * "grainsWithEditableVisibilityPreference" resource array, each labelled from that key's ".hrName"
 * resource. The checkboxes are laid out down two columns, filling the first column before the
 * second. The page loads and saves each checkbox as the boolean preference
 * "<key>.showInProjectTree".
 */
package valviza.gpromskit.views;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;

import valviza.userprefs.AbstractPreferencesPage;
import valviza.userprefs.IUserPreferences;
import valviza.util.PSEResource;
import valviza.util.Pair;
import valviza.util.gui.DialogUtilities;

public class GrainVisibilityPreferencesPage extends AbstractPreferencesPage {

	/**
	 * Pairs each resource key with its checkbox, in resource order, so that layout, loading and
	 * saving all walk the same sequence.
	 */
	private final List<Pair<String, JCheckBox>> m_Checkboxes = new ArrayList<Pair<String, JCheckBox>>();

	public GrainVisibilityPreferencesPage(IUserPreferences prefs) {
		super("Entity visibility", "Entity visibility", prefs);

		final String[] keys = PSEResource.getInstance().getStringArray("grainsWithEditableVisibilityPreference");
		for (final String key : keys) {
			String friendlyName = PSEResource.getInstance().getString(key + ".hrName");
			final JCheckBox checkbox = new JCheckBox(friendlyName);
			m_Checkboxes.add(Pair.of(key, checkbox));
		}

		// -2.0 is the table layout's "preferred size" marker
		final int columnCount = 2;
		final double[] columns = new double[columnCount];
		Arrays.fill(columns, -2.0);

		// Takes half the checkbox count, rounded up; for example, 5 checkboxes give 3 rows. With
		// no keys there are 0 rows and nothing is added.
		final int rowCount = (int)Math.ceil(m_Checkboxes.size() / (double)2);
		double[] rows = new double[rowCount];
		Arrays.fill(rows, -2.0);

		setLayout(DialogUtilities.newTableLayout(new double[][] { columns, rows }));

		// row starts at -1 so the first increment yields 0. When row reaches rowCount it wraps to
		// the next column, so 5 boxes land at (0,0) (0,1) (0,2) (1,0) (1,1).
		int row = -1, column = 0;
		for (final Pair<String, JCheckBox> pair : m_Checkboxes) {
			if (++row == rowCount) {
				++column;
				row = 0;
			}
			add(pair.second, "" + column + ',' + row);
		}
	}

	@Override
	public void updatePageFromUserPreferences() {
		for (final Pair<String, JCheckBox> pair : m_Checkboxes) {
			// A key with no stored value counts as shown, so every entity type is visible until
			// the user unticks it and saves.
			final boolean select = m_UserPreferences.getBoolean(pair.first + ".showInProjectTree", true);
			pair.second.setSelected(select);
		}
	}

	@Override
	public void updateUserPreferencesFromPage() {
		for (final Pair<String, JCheckBox> pair : m_Checkboxes) {
			final boolean show = pair.second.isSelected();
			m_UserPreferences.putBoolean(pair.first + ".showInProjectTree", show);
		}
	}
}
