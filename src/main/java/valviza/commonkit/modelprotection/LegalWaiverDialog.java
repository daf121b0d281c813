package valviza.commonkit.modelprotection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valviza.util.FileUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

/**
 * Provides a dialog to display the Model Protection legal waiver message.
 */
public class LegalWaiverDialog {

	/** The HTML resource specifying the text of the legal waiver. */
	private static final String TEXT_RESOURCE = "valviza/commonkit/resources/ModelProtectionLegalWaiver.html";

	/** The dialog title. */
	private static final String TITLE = "Model Protection - Warning";

	/** The dialog size. */
	private static final Dimension SIZE = new Dimension(400, 300);

	/** The button labels. */
	private static final String[] BUTTON_LABELS = { "OK", "Cancel" };

	/** The parent window. */
	private final Window m_Parent;

	/**
	 * Creates a new LegalWaiverDialog with the specified parent window.
	 *
	 * @param parent
	 *            The parent window. May be null.
	 */
	public LegalWaiverDialog(Window parent) {
		m_Parent = parent;
	}

	/**
	 * Returns true if the user agrees to the legal waiver.
	 */
	public boolean userAgreedToWaiver() {

		// Index 0 is 'OK' and index 1 is 'Cancel', following the order of BUTTON_LABELS; the
		// checkbox and the result check both depend on that order.
		JButton[] buttons = createButtons();
		// The checkbox gets the 'OK' button so that ticking it can enable the button, which starts
		// disabled.
		final JPanel contentPane = createContentPanel(buttons[0]);

		JOptionPane optionPane = PSEOptionPane.createOptionPane(contentPane, buttons,
				buttons[1]);
		optionPane.setMessageType(JOptionPane.WARNING_MESSAGE);

		JDialog dialog = PSEOptionPane.createDialog(m_Parent, TITLE, optionPane);

		// Agreement is the button at index 0 ('OK'); reordering BUTTON_LABELS changes which button
		// counts as agreement.
		return (0 == PSEOptionPane.displayDialog(dialog, optionPane));
	}

	/**
	 * Creates and returns the dialog buttons.
	 */
	private static JButton[] createButtons() {
		JButton[] buttons = DialogUtilities.createButtons(BUTTON_LABELS);

		// Disable 'OK' button until the user agrees to the waiver
		buttons[0].setEnabled(false);

		return buttons;
	}

	/**
	 * Creates and returns the main content pane.
	 */
	private static JPanel createContentPanel(final JButton continueButton) {
		JScrollPane messagePane = createMessagePane();
		JCheckBox agreeCheckBox = createAgreeCheckBox(continueButton);

		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(messagePane, BorderLayout.CENTER);
		contentPane.add(agreeCheckBox, BorderLayout.SOUTH);
		return contentPane;
	}

	/**
	 * Creates and returns the scrollable text pane to display the legal waiver.
	 */
	private static JScrollPane createMessagePane() {
		return DialogUtilities.createReadOnlyScrollableHTMLPane(getText(), SIZE.width,
				SIZE.height);
	}

	/**
	 * Returns the text for the waiver.
	 */
	private static String getText() {
		try {
			// The resource is looked up through the class loader, so the path has no leading slash
			// and is relative to the classpath root.
			URL url = LegalWaiverDialog.class.getClassLoader().getResource(TEXT_RESOURCE);
			return FileUtilities.readTextFromUrlUsingDefaultCharset(url);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return sw.toString();
		}
	}

	/**
	 * Creates the 'I understand and agree' check box.
	 *
	 * @param continueButton
	 *            The 'OK' button which gets modified in response to the check
	 *            box being (un)checked. May NOT be null;
	 */
	private static JCheckBox createAgreeCheckBox(final JButton continueButton) {
		JCheckBox agreeCheckBox = new JCheckBox("I understand and agree");
		agreeCheckBox.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Reads the current selection on every change event, so the button follows the
				// checkbox both ways; unticking disables 'OK' again.
				boolean agree = ((JCheckBox) e.getSource()).isSelected();
				continueButton.setEnabled(agree);
			}
		});
		return agreeCheckBox;
	}

	/**
	 * Creates and displays a new LegalWaiverDialog.
	 */
	public static void main(String[] args) {
		final Runnable runner = new Runnable() {

			@Override
			public void run() {

				LegalWaiverDialog dialog = new LegalWaiverDialog(null);

				boolean userAgreedToWaiver = dialog.userAgreedToWaiver();
				System.out.println(userAgreedToWaiver ? "[OK] clicked" : "[Cancel] clicked");
			}
		};
		PSESwingUtilities.invokeAndWaitNoInterrupted(runner);

		System.out.println("Exiting");
		// Exits explicitly so the JVM ends even if Swing threads are still alive after the dialog
		// closes.
		System.exit(0);
	}

}
