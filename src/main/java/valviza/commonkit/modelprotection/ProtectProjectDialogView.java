/*
 * A modal Swing dialog that collects a password, its confirmation, a choice to require a license
 * key and that key, and reports every user action to registered Listener objects instead of acting
 * on it itself. Field edits, checkbox clicks, OK, Cancel, Escape and window closing each pass
 * through a fire method that walks the EventListenerList. Listeners then drive the view back
 * through its enable, set and show methods. showProgressMonitorFor runs a task supplied by a
 * listener on a SwingWorker and returns its boolean through onMonitorCompletion. A nested
 * FakeListener, prepTestView and main wire up a standalone demo.
 */
package valviza.commonkit.modelprotection;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import valviza.util.ErrorService;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSEProgressMonitor;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.ProblemReportBuilder;

public class ProtectProjectDialogView extends JDialog implements
		IProtectProjectDialogView {
	/**
	 * Assigned in createButtonPanel, so it is non-null once the constructor returns; the button
	 * listener compares event sources against it by identity to tell OK from Cancel.
	 */
	protected JButton m_OKButton;
	/**
	 * getListeners returns a fresh array, so a listener added or removed while an event is being
	 * dispatched does not change who receives that event.
	 */
	protected final EventListenerList m_ListenerList = new EventListenerList();

	protected JLabel m_PasswordLabel;
	/**
	 * Declared as JTextField but created as JPasswordField in createMainPanelFields, so typing is
	 * masked while getText still returns the plain string.
	 */
	protected JTextField m_PasswordTextField;
	protected JLabel m_ConfirmPasswordLabel;
	protected JTextField m_ConfirmPasswordTextField;
	protected JCheckBox m_RequireLicenseFeatureCheckBox;
	protected JLabel m_LicenseKeyPrefixLabel;
	protected JTextField m_LicenseFeatureTextField;
	protected JEditorPane m_MessagePane;

	public ProtectProjectDialogView(String title, Window parent) {
		// Parent may be null, as main passes it; DEFAULT_MODALITY_TYPE makes the dialog modal, so
		// setVisible(true) blocks until it is hidden.
		super(parent, title, DEFAULT_MODALITY_TYPE);

		// Create GUI
		getContentPane().setLayout(new BorderLayout());
		// createMainPanel builds every field before pack below measures them, so this order must
		// stay ahead of pack.
		getContentPane().add(createMainPanel(), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

		// Adjust the size of this dialog.
		pack();

		// Center this dialog on the application frame.
		setLocationRelativeTo(getParent());

		// Register escape key to close this dialog.
		DialogUtilities.registerEscapeAction(this, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Escape only notifies listeners; hiding the dialog is left to them.
				fireEscapePressed();
			}
		});

		// Handle dialog window closing.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				fireDialogClosed();
			}
		});
	}

	@Override
	public void addListener(Listener l) {
		// EventListenerList keeps duplicates, so adding the same listener twice makes it receive
		// every event twice.
		m_ListenerList.add(Listener.class, l);
	}

	@Override
	public void enableOKButton(boolean enabled) {
		m_OKButton.setEnabled(enabled);
	}

	@Override
	public void removeListener(Listener l) {
		m_ListenerList.remove(Listener.class, l);
	}

	@Override
	public void enablePasswordFields(boolean enabled) {
		// Labels are toggled together with their fields so disabled rows also look greyed out.
		m_PasswordLabel.setEnabled(enabled);
		m_PasswordTextField.setEnabled(enabled);
		m_ConfirmPasswordLabel.setEnabled(enabled);
		m_ConfirmPasswordTextField.setEnabled(enabled);
	}

	@Override
	public void enableRequireLicenseCheckBox(boolean enabled) {
		m_RequireLicenseFeatureCheckBox.setEnabled(enabled);
	}

	@Override
	public void enableLicenseFeatureFields(boolean enabled) {
		m_LicenseKeyPrefixLabel.setEnabled(enabled);
		m_LicenseFeatureTextField.setEnabled(enabled);
	}

	@Override
	public boolean isRequireLicenseFeature() {
		return m_RequireLicenseFeatureCheckBox.isSelected();
	}

	@Override
	public void setRequireLicenseFeature(boolean requireLicenseFeature) {
		m_RequireLicenseFeatureCheckBox.setSelected(requireLicenseFeature);
	}

	@Override
	public String getPassword() {
		// Returns "" for an empty field, never null.
		return m_PasswordTextField.getText();
	}

	@Override
	public void setPassword(String password) {
		m_PasswordTextField.setText(password);
	}

	@Override
	public String getConfirmPassword() {
		return m_ConfirmPasswordTextField.getText();
	}

	@Override
	public void setConfirmPassword(String confirmPassword) {
		m_ConfirmPasswordTextField.setText(confirmPassword);
	}

	@Override
	public String getLicenseFeature() {
		return m_LicenseFeatureTextField.getText();
	}

	@Override
	public void setLicenseFeature(String licenseFeature) {
		m_LicenseFeatureTextField.setText(licenseFeature);
	}

	@Override
	public void setMessages(List<Problem> messages) {
		// Replaces the whole pane content with one HTML table built from the list; an empty list
		// clears earlier messages.
		ProblemReportBuilder prb = new ProblemReportBuilder(messages);
		String htmlText = prb.getMessageAsHTMLTable();
		m_MessagePane.setText(htmlText);
	}

	@Override
	public void showErrorDialog(String message) {
		// Error box is parented to this dialog and reuses its title.
		PSEOptionPane.showMessageDialog(this, message, getTitle(),
				JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void showProgressMonitorFor(final Callable<Boolean> task) {
		// Get a SwingWorker that will run the background task.
		final SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws Exception {
				// The task reports no progress of its own, so the monitor sits at 10 until the
				// call returns and then jumps to 100.
				setProgress(10);
				boolean result = task.call();
				setProgress(100);
				return result;
			}
		};

		// Create and configure a progress monitor for the background task
		// to run in.
		final PSEProgressMonitor progressMonitor = new PSEProgressMonitor(this,
				"Checking for License", "Checking...", 0, 100);

		// Zero delays ask the monitor to appear at once instead of first waiting to estimate how
		// long the task will take.
		progressMonitor.setMillisToPopup(0);
		progressMonitor.setMillisToDecideToPopup(0);

		worker.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// SwingWorker delivers these property changes on the event thread, so the monitor
				// and listeners are touched from there; the progress value arrives as an Integer.
				if (evt.getPropertyName().equals("progress")) {
					int progress = (Integer) evt.getNewValue();
					progressMonitor.setProgress(progress);
				}

				if (evt.getPropertyName().equals("state")) {
					// Only the transition into DONE triggers the callback; the old-value check
					// stops a repeated DONE notice from reporting twice.
					if (evt.getNewValue().equals(SwingWorker.StateValue.DONE))
						if (!evt.getOldValue().equals(SwingWorker.StateValue.DONE))
							try {
								// get does not block because the worker is done; an exception
								// thrown by the task arrives wrapped in an ExecutionException, and
								// a null result fails when unboxed, both landing in the catch,
								// where no listener is told.
								fireTaskCompleted((Boolean) worker.get());
							} catch (Exception e) {
								ErrorService.error(e);
							}
				}
			}
		});

		// Run the background task.
		worker.execute();
	}

	@Override
	public boolean showLegalWaiverDialog() {
		LegalWaiverDialog dialog = new LegalWaiverDialog(this);
		// Returns whatever userAgreedToWaiver reports for the waiver dialog parented here.
		return dialog.userAgreedToWaiver();
	}

	private JPanel createButtonPanel() {
		// Get dialog button panel.
		JPanel panel = DialogUtilities.createButtonArea(new String[] { "OK",
				"Cancel" }, 0, createButtonActionListener());
		// Relies on the button area placing its buttons in the order of the label array, so
		// component 0 is OK.
		m_OKButton = (JButton) panel.getComponent(0);

		// Standard border.
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		return panel;
	}

	private JPanel createMainPanel() {
		// Create empty main component panel.
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		// Create properties fields.
		createMainPanelFields();

		// Layout properties fields onto panel.
		layoutMainPanel(panel);

		return panel;
	}

	/**
	 * Overridable, but an override must still assign every field that layoutMainPanel and the
	 * accessors use.
	 */
	protected void createMainPanelFields() {
		// Create the Password fields.
		m_PasswordLabel = new JLabel("Password:");

		m_PasswordTextField = new JPasswordField(20);
		// Fires on every insert and removal, so listeners see each keystroke;
		// setPassword("secret") over existing text fires a removal reporting "" and then an insert
		// reporting "secret".
		m_PasswordTextField.getDocument().addDocumentListener(
				new AbstractSimpleDocumentListener() {
					@Override
					protected void documentChanged(DocumentEvent e) {
						firePasswordChanged(m_PasswordTextField.getText());
					}
				});

		m_ConfirmPasswordLabel = new JLabel("Confirm password:");

		m_ConfirmPasswordTextField = new JPasswordField(20);
		m_ConfirmPasswordTextField.getDocument().addDocumentListener(
				new AbstractSimpleDocumentListener() {
					@Override
					protected void documentChanged(DocumentEvent e) {
						fireConfirmPasswordChanged(m_ConfirmPasswordTextField
								.getText());
					}
				});

		// Add the LicenseFeature fields.
		m_RequireLicenseFeatureCheckBox = new JCheckBox("Require license key");
		// Action events come from user clicks, not from setSelected, so setRequireLicenseFeature
		// never notifies listeners.
		m_RequireLicenseFeatureCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AbstractButton b = (AbstractButton) e.getSource();
				fireRequireLicenseKeyChecked(b.getModel().isSelected());
			}
		});

		// The prefix is only a label; getLicenseFeature returns just the typed text without it.
		m_LicenseKeyPrefixLabel = new JLabel("gMPB_");

		m_LicenseFeatureTextField = new JTextField(20);
		m_LicenseFeatureTextField.getDocument().addDocumentListener(
				new AbstractSimpleDocumentListener() {
					@Override
					protected void documentChanged(DocumentEvent e) {
						fireLicenseFeatureChanged(m_LicenseFeatureTextField
								.getText());
					}
				});

		// Create the Message field.
		m_MessagePane = DialogUtilities.createDefaultMessagePane();
	}

	protected void layoutMainPanel(JPanel panel) {
		double fill = TableLayout.FILL;
		double preferred = TableLayout.PREFERRED;
		double buttonHeight = DialogUtilities.DEFAULT_BUTTON_HEIGHT;
		// Four columns by four rows: the last column and the message row use fixed or preferred
		// sizes, column 2 absorbs extra width, and the message row is three button heights tall.
		double[][] size = { 
				{ preferred, preferred, fill, preferred }, 
				{ buttonHeight, buttonHeight, buttonHeight, 3 * buttonHeight } };
		TableLayout layout = new TableLayout(size);
		layout.setHGap(6);
		layout.setVGap(6);
		panel.setLayout(layout);

		panel.add(m_PasswordLabel, "0, 0");
		// Constraint "1, 0, 2, 0" spans columns 1 to 2 of row 0, so both password fields cover the
		// prefix and key columns.
		panel.add(m_PasswordTextField, "1, 0, 2, 0");
		panel.add(m_ConfirmPasswordLabel, "0, 1");
		panel.add(m_ConfirmPasswordTextField, "1, 1, 2, 1");
		panel.add(m_RequireLicenseFeatureCheckBox, "0, 2");
		panel.add(m_LicenseKeyPrefixLabel, "1, 2");
		panel.add(m_LicenseFeatureTextField, "2, 2");
		// Spans all four columns of the last row.
		panel.add(m_MessagePane, "0, 3, 3, 3");
	}

	private ActionListener createButtonActionListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Any source other than the OK button, in practice Cancel, is treated as a cancel.
				if (m_OKButton == e.getSource())
					fireOKButtonPressed();
				else
					fireCancelButtonPressed();
			}
		};
	}

	private void fireDialogClosed() {
		// Each fire method snapshots the listeners and calls one callback on each, in the order
		// getListeners returns them.
		Listener[] listeners = m_ListenerList.getListeners(Listener.class);
		for (Listener l : listeners) {
			l.onDialogClosed();
		}
	}

	private void fireEscapePressed() {
		Listener[] listeners = m_ListenerList.getListeners(Listener.class);
		for (Listener l : listeners) {
			l.onEscapeKeyPressed();
		}
	}

	private void fireCancelButtonPressed() {
		Listener[] listeners = m_ListenerList.getListeners(Listener.class);
		for (Listener l : listeners) {
			l.onCancelButtonPressed();
		}
	}

	private void fireOKButtonPressed() {
		Listener[] listeners = m_ListenerList.getListeners(Listener.class);
		for (Listener l : listeners) {
			l.onOKButtonPressed();
		}
	}

	private void fireTaskCompleted(boolean result) {
		Listener[] listeners = m_ListenerList.getListeners(Listener.class);
		for (Listener l : listeners) {
			l.onMonitorCompletion(result);
		}
	}

	private void fireRequireLicenseKeyChecked(boolean checked) {
		Listener[] listeners = m_ListenerList.getListeners(Listener.class);
		for (Listener l : listeners) {
			l.onRequireLicenseFeatureChecked(checked);
		}
	}

	private void firePasswordChanged(String password) {
		Listener[] listeners = m_ListenerList.getListeners(Listener.class);
		for (Listener l : listeners) {
			l.onPasswordChanged(password);
		}
	}

	private void fireConfirmPasswordChanged(String confirmPassword) {
		Listener[] listeners = m_ListenerList.getListeners(Listener.class);
		for (Listener l : listeners) {
			l.onConfirmPasswordChanged(confirmPassword);
		}
	}

	private void fireLicenseFeatureChanged(String licenseFeature) {
		Listener[] listeners = m_ListenerList.getListeners(Listener.class);
		for (Listener l : listeners) {
			l.onLicenseFeatureChanged(licenseFeature);
		}
	}

	@Override
	public void setVisible(boolean b) {
		// Every hide also disposes, so a listener closing the dialog with setVisible(false)
		// releases its window resources.
		super.setVisible(b);
		if (!b) {
			dispose();
		}
	}

	/**
	 * Routes all three DocumentListener callbacks into one method so a subclass reacts to any text
	 * change with a single override.
	 */
	protected abstract static class AbstractSimpleDocumentListener implements
			DocumentListener {
		@Override
		public void insertUpdate(DocumentEvent e) {
			documentChanged(e);
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			documentChanged(e);
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			documentChanged(e);
		}

		protected abstract void documentChanged(DocumentEvent e);
	}

	// ==========================================================================
	protected static class FakeListener implements IProtectProjectDialogView.Listener {
		private IProtectProjectDialogView m_View;

		public FakeListener(IProtectProjectDialogView v) {
			m_View = v;
		}

		@Override
		public void onDialogClosed() {
			System.out.println("Dialog closed.");
			m_View.setVisible(false);
		}

		@Override
		public void onEscapeKeyPressed() {
			System.out.println("[Escape] pressed.");
			m_View.setVisible(false);
		}

		@Override
		public void onOKButtonPressed() {
			System.out.println("[OK] clicked.");
			System.out.println("'Password' = " + m_View.getPassword());
			System.out.println("'Confirm password' = "
					+ m_View.getConfirmPassword());
			System.out.println("'Require license key' = "
					+ m_View.isRequireLicenseFeature());
			System.out.println("'License key' = " + m_View.getLicenseFeature());

			Callable<Boolean> task = new Callable<Boolean>() {
				@Override
				public Boolean call() {
					try {
						// Sleep stands in for a slow license lookup so the progress monitor stays
						// visible.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// matches needs the whole key to fit the pattern, and ".+" demands at least
					// one character after the prefix: "AML_TEST_1" passes, "AML_TEST_" fails.
					return m_View.getLicenseFeature().matches("AML_TEST_.+");
				}
			};

			m_View.showProgressMonitorFor(task);
		}

		@Override
		public void onMonitorCompletion(boolean result) {
			// A found key closes the dialog; otherwise it stays open with an error so the user can
			// correct the key.
			if (result) {
				m_View.setVisible(false);
				System.out.println("'Found License key'");
			} else {
				System.out.println("'Did not find License key'");
				m_View.showErrorDialog("The project could not be protected because a '"
								+ m_View.getLicenseFeature()
								+ "' license was not found.");
			}
		}

		@Override
		public void onCancelButtonPressed() {
			System.out.println("[Cancel] clicked.");
			m_View.setVisible(false);
		}

		@Override
		public void onPasswordChanged(String password) {
		}

		@Override
		public void onConfirmPasswordChanged(String confirmPassword) {
		}

		@Override
		public void onRequireLicenseFeatureChecked(boolean checked) {
			System.out.println("'Require license key' checked = " + checked
					+ ".");
			// Keeps the key fields enabled exactly while the checkbox is ticked.
			m_View.enableLicenseFeatureFields(checked);
		}

		@Override
		public void onLicenseFeatureChanged(String licenseFeature) {
		}
	}

	// ==========================================================================
	public void prepTestView() {
		// These setters run before addListener below, so their document events reach no listener,
		// and the key fields stay enabled as built.
		setPassword("secret");
		setConfirmPassword("secret");
		setRequireLicenseFeature(true);
		setLicenseFeature("AML_TEST_1");
		List<Problem> messages = new ArrayList<>();
		messages.add(Problems.newError("This is an error"));
		messages.add(Problems.newWarning("This is a warning"));
		messages.add(Problems.newInfo("This is an info message"));
		setMessages(messages);
		addListener(new FakeListener(this));
	}

	// ==========================================================================
	public static void main(String[] args) {
		// invokeAndWait returns only after run finishes, which, with the dialog modal, is after it
		// has been closed.
		PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable() {
			@Override
			public void run() {
				ProtectProjectDialogView view = new ProtectProjectDialogView(
						"Export Project", null);
				view.prepTestView();
				view.setVisible(true);
			}
		});

		System.out.println("Exiting");
		// Ends the process even if Swing threads are still alive.
		System.exit(0);
	}
}
