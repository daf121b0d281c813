/*
 * Base for preference pages that are themselves the JPanel they display. It stores a required
 * name, description and preferences object, and returns the name from toString. Moving values
 * between the page and the preferences is left to subclasses.
 */
package valviza.userprefs;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractPreferencesPage extends JPanel implements PreferencesPage
{
	private final String m_Name;
	private final String m_Description;
	/**
	 * Protected so subclasses, and wrappers such as DebugPreferencesPage, reach the same
	 * preferences object.
	 */
	protected final IUserPreferences m_UserPreferences;

	public AbstractPreferencesPage(final String name, final String description, final IUserPreferences prefs)
	{
		// Defaults to FlowLayout, on which addComponent does nothing.
		this(new FlowLayout(), name, description, prefs);
	}

	public AbstractPreferencesPage(final LayoutManager layout, final String name, final String description,
			final IUserPreferences prefs)
	{
		super(layout);

		if (null==name) throw new NullPointerException();
		if (null==description) throw new NullPointerException();
		if (null==prefs) throw new NullPointerException();

		m_Name = name;
		m_Description = description;
		m_UserPreferences = prefs;
	}

	@Override
	public String getName()
	{
		return m_Name;
	}

	@Override
	public String getDescription()
	{
		return m_Description;
	}

	@Override
	public JPanel getPreferencesPanel()
	{
		return this;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	public void addComponent(final JComponent comp, final int gridx, final int gridy, final GridBagConstraints gbc,
			final GridBagLayout gbl)
	{
		// A component is placed only when gbl is this page's own layout; otherwise the call
		// returns without adding anything.
		if (!getLayout().equals(gbl)) return;

		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbl.setConstraints(comp, gbc);

		add(comp);

		refreshPage();
	}

	protected final void refreshPage()
	{
		validate();
		repaint();
	}
}
