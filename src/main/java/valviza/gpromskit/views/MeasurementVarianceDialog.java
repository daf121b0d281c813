/*
 * Shows a MeasurementVariancePane in a dialog with OK, Cancel and Reset buttons and a validation
 * error area above them. Every button first commits the pane's pending edits. OK and Cancel then
 * close the dialog and call the optional caller listeners, while Reset clears the pane back
 * through its reset method. A DialogValidationManager is given the OK button as its acceptance
 * control. Callers read the outcome through isCanceled and the edited values through
 * getVarianceEditor.
 */
package valviza.gpromskit.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.PSEBox;

@SuppressWarnings("serial")
class MeasurementVarianceDialog extends JDialog {

	public static final String OK_STRING = "OK";
	public static final String CANCEL_STRING = "Cancel";
	public static final String RESET_STRING = "Reset"; 

	private MeasurementVariancePane m_VariancePane = null;
	/**
	 * Stays false unless OK is pressed. Cancel, Escape or closing the window any other way
	 * therefore all report the dialog as canceled.
	 */
	private boolean m_Approved = false;
	private DialogValidationManager m_ValidationManager = null;

	public MeasurementVarianceDialog(Component parent, String title, boolean modal, MeasurementVariancePane variancePane, final ActionListener okListener, ActionListener cancelListener) {
		// The owner is the frame that contains parent, so the dialog stacks over that window.
		super(JOptionPane.getFrameForComponent(parent), title, modal);

		m_VariancePane = variancePane;
		
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		m_VariancePane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		contentPane.add(m_VariancePane, BorderLayout.CENTER);

		// OK button
		JButton okButton = new JButton(OK_STRING);
		okButton.setMnemonic(KeyEvent.VK_O);
		getRootPane().setDefaultButton(okButton);
		okButton.setActionCommand(OK_STRING);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Edits are committed before dispose and before the caller's listener runs, so an
				// okListener that reads the pane sees the values typed into a still-open editor.
				m_VariancePane.commitEditing();
				m_Approved = true;
				// The dialog is disposed before the caller's listener is invoked, so that listener
				// runs after the window has closed.
				dispose();
				if (okListener != null) {
					okListener.actionPerformed(evt);
				}
			}
		});

		// Cancel Button
		JButton cancelButton = new JButton(CANCEL_STRING);
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.setActionCommand(CANCEL_STRING);
		ActionListener cancelActionListener = new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Cancel also commits pending edits. The pane object may keep the typed values
				// even though isCanceled reports true.
				m_VariancePane.commitEditing();
				m_Approved = false;
				dispose();
				if(cancelListener != null) {
					cancelListener.actionPerformed(evt);
				}
			}
		};

		// Escape is wired to the same listener object as the Cancel button, so both paths behave
		// identically, including the call to cancelListener.
		DialogUtilities.registerEscapeAction(this, cancelActionListener);
		cancelButton.addActionListener(cancelActionListener);


		// Reset Button
		JButton resetButton = new JButton(RESET_STRING);
		resetButton.setMnemonic(KeyEvent.VK_R);
		resetButton.setActionCommand(RESET_STRING);
		resetButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				m_VariancePane.commitEditing();
				// Pending edits are committed before reset, so reset acts on a pane with no open
				// cell editor.
				m_VariancePane.reset();
			}
		});

		// button panel
		PSEBox buttonPane = PSEBox.createHorizontalBox(1.0f);
		// The three buttons are kept the same size. The glue on both sides centres them.
		buttonPane.continuouslySizeContentsEvenly(true);
		buttonPane.add(PSEBox.createHorizontalGlue());
		buttonPane.add(okButton);
		buttonPane.add(PSEBox.createHorizontalStrut(8));
		buttonPane.add(cancelButton);
		buttonPane.add(PSEBox.createHorizontalStrut(8));
		buttonPane.add(resetButton);
		buttonPane.add(PSEBox.createHorizontalGlue());
		buttonPane.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));


		// listen for and display validation errors
		m_ValidationManager = new DialogValidationManager();
		// The OK button is handed to the validation manager as its acceptance control, and error
		// text appears in the pane it creates.
		m_ValidationManager.setAcceptanceControl(okButton);
		JEditorPane tipPane = m_ValidationManager.createErrorPane();

		tipPane.setPreferredSize(new Dimension(200, 30));
		JPanel tipPanel = new JPanel(new BorderLayout());
		tipPanel.add(tipPane, BorderLayout.CENTER);
		tipPanel.add(buttonPane, BorderLayout.SOUTH);

		contentPane.add(tipPanel, BorderLayout.SOUTH);

		m_VariancePane.attachValidationManager(m_ValidationManager);
		// The pane is attached before the first validate(true), so the dialog opens already
		// showing the state of the initial values.
		m_ValidationManager.validate(true);

		// The dialog is packed before it is positioned, so it is centred using its final size.
		pack();
		setLocationRelativeTo(parent);
	}
	
	public MeasurementVariancePane getVarianceEditor() {
		return m_VariancePane;
	}

	public boolean isCanceled() {
		return !m_Approved;
	}
}
