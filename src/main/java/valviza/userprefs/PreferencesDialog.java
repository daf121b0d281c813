/*
 * Modal dialog showing the shared PreferencesPanel with OK, Apply and Cancel buttons. Registered
 * pages are loaded and refreshed from the preferences before the dialog is assembled. OK applies
 * page values and closes. Apply applies, refreshes the pages and writes the preferences to disk.
 * Cancel disposes without applying.
 */
package valviza.userprefs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;

import valviza.util.gui.DialogUtilities;

public class PreferencesDialog extends JDialog
{
	private final PreferencesPanel m_PreferencesPanel;
	private final IUserPreferencesManager m_UserPreferencesManager;

	private static final String[] s_Buttons =
	{ "OK", "&Apply", "Cancel" };

	//////////////////
	
	public PreferencesDialog(final IUserPreferencesManager prefsManager)
	{
		super(DialogUtilities.getWindowForComponent(null), "Preferences", DEFAULT_MODALITY_TYPE);
		
		m_PreferencesPanel = PreferencesPanel.getInstance();
		m_UserPreferencesManager = prefsManager;
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		DialogUtilities.registerEscapeAction(this);
		
		m_PreferencesPanel.loadPagesFromRegister();
		m_PreferencesPanel.update();
		
		//// Create the dialog's components:
		final JComponent buttonPanel = DialogUtilities.createButtonArea(s_Buttons, 0, new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				// Buttons are told apart by action command; any command not matching the first two
				// entries falls through to dispose.
				if (evt.getActionCommand().equals(s_Buttons[0]))
				{
					okAction();
				}
				else if (evt.getActionCommand().equals(s_Buttons[1]))
				{
					applyAction();
				}
				else
				{
					dispose();
				}
			}
		});
		
		DialogUtilities.insetBorder(buttonPanel, 0, 0, 6, 0);
		
		//// Place the components in the dialog:
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(m_PreferencesPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	//////////////////

	private void okAction()
	{
		// OK only applies page values; unlike Apply it does not call storeUserPreferences.
		m_PreferencesPanel.apply();
		dispose();
	}

	private void applyAction()
	{
		m_PreferencesPanel.apply();
		m_PreferencesPanel.update();

		//// Write the preference data to disk:
		m_UserPreferencesManager.storeUserPreferences();
	}
}
