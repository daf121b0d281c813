/*
 * Wraps another page behind a clickable placeholder and may only be built in debug mode. Clicking
 * swaps the placeholder for the wrapped page. Updates in both directions are always delegated to
 * the wrapped page, whether or not it has been revealed.
 */
package valviza.userprefs;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import valviza.util.Debug;
import valviza.util.gui.PlaceHolderPanel;

public class DebugPreferencesPage extends AbstractPreferencesPage
{
	private final AbstractPreferencesPage m_WrappedPage;

	//////////////////

	public DebugPreferencesPage(final AbstractPreferencesPage wrapped)
	{
		super(new BorderLayout(), wrapped.getName(), wrapped.getDescription(), wrapped.m_UserPreferences);

		// Construction outside debug mode fails with IllegalStateException.
		if (!Debug.isDebugging()) throw new IllegalStateException();

		m_WrappedPage = wrapped;

		final JPanel placeholder = new PlaceHolderPanel(new String[] { "WARNING: This page is only visible in debug mode.", "Click to show contents." });

		placeholder.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(final MouseEvent e)
			{
				final JPanel panel = DebugPreferencesPage.this;

				// Adding with no constraint puts the page in BorderLayout's centre, so after
				// removeAll it takes the placeholder's place.
				panel.removeAll();
				panel.add(m_WrappedPage);
				panel.revalidate();
				panel.repaint();
			}
		});

		add(placeholder);
	}

	//////////////////

	@Override
	public void updatePageFromUserPreferences()
	{
		m_WrappedPage.updatePageFromUserPreferences();
	}

	@Override
	public void updateUserPreferencesFromPage()
	{
		m_WrappedPage.updateUserPreferencesFromPage();
	}
}
