package valviza.gpromskit.flowsheeting.view;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import valviza.commonkit.numberformat.NumberFormatComboBox;
import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.util.Debug;
import valviza.util.gui.DialogUtilities;

/**
 * The dialog for choosing a {@link PSENumberFormat}.
 * 
 */
public class NumberFormatDialog extends JDialog {

    private static final String TITLE = "Choose number format";

    private final NumberFormatComboBox m_NumberFormatComboBox;
    private PSENumberFormat m_ChosenFormat = null;

    /**
     * Shows a modal {@link NumberFormatDialog}.
     * 
     * @param owner
     *            owner of the dialog or <code>null</code>
     * @param currentFormat
     *            the number format to choose by default
     * @return the chosen {@link PSENumberFormat}, or <code>null</code> if no selection was made
     */
    public static PSENumberFormat showDialog(final Window owner, final PSENumberFormat currentFormat) {
        // Checked only when assertions are enabled; the dialog must be created on the event
        // thread.
        assert SwingUtilities.isEventDispatchThread();

        final NumberFormatDialog dialog = new NumberFormatDialog(owner, currentFormat);
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The dialog is modal, so this blocks until it is disposed, and the chosen format can be
        // read afterwards.
        dialog.setVisible(true);
        // Stays null unless OK was pressed, so Cancel, Escape or closing the window all give null.
        return dialog.m_ChosenFormat;
    }

    /**
     * Main constructor.
     * 
     * @param owner
     *            owner of the dialog or <code>null</code>
     * @param currentFormat
     *            the {@link PSENumberFormat} to choose by default
     */
    private NumberFormatDialog(final Window owner, final PSENumberFormat currentFormat) {
        super(owner, TITLE, DEFAULT_MODALITY_TYPE);
        // The combo box lists formats based on the global format; currentFormat is selected later,
        // when the panel is built.
        m_NumberFormatComboBox = new NumberFormatComboBox(PSENumberFormat.getGlobalFormat());

        // Components are added before pack() so the dialog is sized to them.
        addComponents(currentFormat);
        // Make the frame non-resizable
        setResizable(false);
        // Take only space as needed
        pack();
        // Center the dialog on owner
        setLocationRelativeTo(owner);
    }

    /**
     * Configures this dialog.
     * 
     * @param currentFormat
     *            the {@link PSENumberFormat} to choose by default
     */
    private void addComponents(final PSENumberFormat currentFormat) {

        final ActionListener actionListener = createActionListener();
        // Create the OK, and Cancel buttons panel
        final JPanel buttonPanel = DialogUtilities.createButtonArea(new String[] { "OK", "Cancel" }, 0,
                actionListener);
        // These button labels double as the action commands matched in the listener, so renaming a
        // label means changing the listener too.
        DialogUtilities.insetBorder(buttonPanel);

        // The escape key closes the dialog
        DialogUtilities.registerEscapeAction(this);

        // Add components
        getContentPane().add(createNumberFormatControlPanel(currentFormat, m_NumberFormatComboBox));
        // The control panel above was added without a constraint, so the content pane's
        // BorderLayout puts it in CENTER.
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Creates an action listener for button clicks.
     * 
     * @return an {@link ActionListener}
     */
    private ActionListener createActionListener() {

        return new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                final String command = evt.getActionCommand();
                if (command.equals("Cancel")) {
                    dispose();
                } else if (command.equals("OK")) {
                    // Store
                    commit();
                    dispose();
                } else {
                    // An unknown command is only logged and leaves the dialog open.
                    Debug.warn("Unexpected command: " + command);
                }
            }
        };
    }

    /**
     * Sets the chosen {@link PSENumberFormat}.
     */
    private void commit() {
        // Read only on OK, so selection changes made before Cancel are discarded.
        m_ChosenFormat = m_NumberFormatComboBox.getSelectedItem();
    }

    /**
     * Creates the panel holding the number format combo box and its example label.
     * 
     * @param currentFormat
     *            the {@link PSENumberFormat} to select
     * @param numberFormatComboBox
     *            the combo box to place on the panel
     * @return the panel
     */
    public static JPanel createNumberFormatControlPanel(final PSENumberFormat currentFormat,
            final NumberFormatComboBox numberFormatComboBox) {
        final JLabel exampleLabel = new JLabel();
        // The example label is attached before the selection is set.
        numberFormatComboBox.attachExampleLabel(exampleLabel);
        numberFormatComboBox.setSelectedItem(currentFormat);

        // Calculate preferred sizes
        final double P = TableLayout.PREFERRED;
        // Two preferred-size columns (label, combo box) and three preferred-size rows; the example
        // label sits below the combo box.
        final double[][] size = { { P, P }, { P, P, P } };

        final TableLayout tableLayout = DialogUtilities.newTableLayout(size);
        final JPanel panel = new JPanel(tableLayout);

        DialogUtilities.insetBorder(panel);

        panel.add(new JLabel("Number format:"), "0, 0");
        panel.add(numberFormatComboBox, "1, 0");
        panel.add(exampleLabel, "1, 1");

        return panel;
    }
}
