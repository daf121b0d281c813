package valviza.gpromskit.flowsheeting.view;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import valviza.commonkit.completion.CompletionQuery;
import valviza.flowsheeting.Flowsheet;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.flowsheeting.PlotNode;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.util.gui.DialogUtilities;

/**
 * GUI to edit a modeling plot.
 * 
 */
class PlotNodeEditor extends JDialog {

    private static final String TITLE = "Edit plot";

    private final Flowsheet m_Flowsheet;
    private final PlotNode m_PlotNode;

    private final ValueDisplayTable m_ValueDisplayTable;
    private final JTextField m_PlotTitle;
    private final JTextField m_XAxisLabel;
    private final JTextField m_YAxisLabel;
    private final JCheckBox m_ShowLegend;
    private final JCheckBox m_ShowSymbols;

    private boolean m_Committed = false;

    /**
     * Shows a modal {@link PlotNodeEditor}.
     * 
     * @param owner
     *            owner of the dialog or <code>null</code>
     * @param flowsheet
     *            the flowsheet to edit
     * @param plotNode
     *            the plot node to edit
     * @return <code>true</code> if the settings were written to the plot node, <code>false</code> otherwise
     */
    public static boolean showDialog(final Window owner, final Flowsheet flowsheet, final PlotNode plotNode) {
        // Checked only when assertions are enabled; the dialog must be created on the event
        // thread.
        assert SwingUtilities.isEventDispatchThread();

        final PlotNodeEditor editor = new PlotNodeEditor(owner, flowsheet, plotNode);

        editor.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Modal: blocks until the dialog is disposed.
        editor.setVisible(true);

        // True only after OK on a writable flowsheet. Cancel, Escape, closing the window, or OK on
        // a read-only flowsheet all return false.
        return editor.m_Committed;
    }

    /**
     * Main constructor.
     * 
     * @param owner
     *            owner of the dialog or <code>null</code>
     * @param flowsheet
     *            the flowsheet to edit
     * @param plotNode
     *            the plot node to edit
     */
    private PlotNodeEditor(final Window owner, final Flowsheet flowsheet, final PlotNode plotNode) {
        super(owner, TITLE, DEFAULT_MODALITY_TYPE);

        // Nulls are rejected before any field or control is built. The super call must come first,
        // so the check cannot run earlier.
        if (flowsheet == null) {
            throw new NullPointerException();
        }
        if (plotNode == null) {
            throw new NullPointerException();
        }

        m_Flowsheet = flowsheet;
        m_PlotNode = plotNode;

        // The flowsheet is cast to BaseModelEntity, so any other flowsheet throws
        // ClassCastException.
        final CompletionQuery query = new GpromsModelQuery((BaseModelEntity) flowsheet);
        m_ValueDisplayTable = new ValueDisplayTable(plotNode, query, null, false);
        m_PlotTitle = new JTextField(m_PlotNode.getPlotLabel());
        m_XAxisLabel = new JTextField(m_PlotNode.getXAxisLabel());
        m_YAxisLabel = new JTextField(m_PlotNode.getYAxisLabel());
        m_ShowLegend = new JCheckBox("Show legend");
        m_ShowLegend.setSelected(m_PlotNode.isLegendDisplayed());
        m_ShowSymbols = new JCheckBox("Show symbols");
        m_ShowSymbols.setSelected(m_PlotNode.isSymbolsDisplayed());

        final JPanel plotEditor = createPlotEditor();
        // Disabling a JPanel does not disable its children, so updateEnabled switches each control
        // off individually.
        plotEditor.setEnabled(m_Flowsheet.isWritable());

        // Create the OK, and Cancel buttons panel
        final JPanel buttonPanel = DialogUtilities.createButtonArea(new String[] { "OK", "Cancel" }, 0,
                createActionListener());
        DialogUtilities.insetBorder(buttonPanel);
        // Add editor in the center and button panel at the bottom
        getContentPane().add(plotEditor, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // The escape key will also close the Dialog
        DialogUtilities.registerEscapeAction(this);

        // The fixed preferred size is what pack() uses, instead of the size computed from the
        // layout.
        setPreferredSize(new Dimension(520, 390));

        // Take only space as needed
        pack();

        // Center the dialog on owner
        setLocationRelativeTo(owner);

        // Only the editable controls are disabled; OK and Cancel stay usable.
        updateEnabled();
    }

    private void updateEnabled() {
        final boolean enabled = m_Flowsheet.isWritable();

        m_PlotTitle.setEnabled(enabled);
        m_XAxisLabel.setEnabled(enabled);
        m_YAxisLabel.setEnabled(enabled);
        m_ShowLegend.setEnabled(enabled);
        m_ShowSymbols.setEnabled(enabled);
        m_ValueDisplayTable.setEnabled(enabled);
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
                if (command.equals("OK")) {
                    // Write settings to plot node
                    commit();
                    dispose();
                } else if (command.equals("Cancel")) {
                    // Dispose
                    dispose();
                } else {
                    // Unknown commands throw instead of closing the dialog.
                    throw new RuntimeException("Unexpected command: [" + command + "]");
                }
            }
        };
    }

    /**
     * Writes settings to plot node.
     */
    private void commit() {
        // On a read-only flowsheet nothing is written, setModified is skipped and m_Committed
        // stays false.
        if (!m_Flowsheet.isWritable()) {
            return;
        }
        m_PlotNode.setPlotLabel(m_PlotTitle.getText());
        m_PlotNode.setXAxisLabel(m_XAxisLabel.getText());
        m_PlotNode.setYAxisLabel(m_YAxisLabel.getText());
        m_PlotNode.setLegendDisplayed(m_ShowLegend.isSelected());
        m_PlotNode.setSymbolsDisplayed(m_ShowSymbols.isSelected());

        // The table's entries are written after the plot settings and before the flowsheet is
        // marked modified.
        m_ValueDisplayTable.commit();
        m_Flowsheet.setModified();

        // Set last, so an exception in any earlier write leaves the result false.
        m_Committed = true;
    }

    /**
     * Creates the GUI.
     * 
     * @return the editor panel
     */
    private JPanel createPlotEditor() {

        final JScrollPane scrollPane = new JScrollPane(m_ValueDisplayTable);

        // The button uses the table's delete action, so its label and enabled state follow that
        // action.
        final JButton deleteButton = new JButton(m_ValueDisplayTable.getVDTDeleteAction());
        deleteButton.setHorizontalAlignment(SwingConstants.LEFT);

        // Calculate preferred sizes
        final double P = TableLayout.PREFERRED;
        final double F = TableLayout.FILL;
        // Columns are label, fill and button. Six preferred rows are followed by a fill row that
        // takes the spare height.
        final double[][] size = { { P, F, P }, { P, P, P, P, P, P, F } };

        final JPanel panel = new JPanel(DialogUtilities.newTableLayout(size));
        DialogUtilities.insetBorder(panel);

        // Row 1
        panel.add(new JLabel("Plot title:"), "0, 0");
        // The constraint is "col1, row1, col2, row2", so each text field spans columns 1 to 2.
        panel.add(m_PlotTitle, "1, 0, 2, 0");
        // Row 2
        panel.add(new JLabel("X-axis label:"), "0, 1");
        panel.add(m_XAxisLabel, "1, 1, 2, 1");
        // Row 3
        panel.add(new JLabel("Y-axis label:"), "0, 2");
        panel.add(m_YAxisLabel, "1, 2, 2, 2");
        // row 4
        panel.add(m_ShowLegend, "0, 3, 2, 3");
        // row 5
        panel.add(m_ShowSymbols, "0, 4, 2, 4");
        // Row 6
        panel.add(scrollPane, "0, 5, 1, 6");
        // The scroll pane above spans columns 0-1 and rows 5-6; the delete button sits to its
        // right at the top.
        panel.add(deleteButton, "2, 5");

        return panel;
    }
}
