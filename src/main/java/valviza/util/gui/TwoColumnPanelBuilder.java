package valviza.util.gui;

import info.clearthought.layout.TableLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * A class convenient for constructing dialog panels with two columns to
 * support a traditional property-name/property-value pairings.
 */
public class TwoColumnPanelBuilder
{
    /**
     * The panel being built.
     */
    private final TableLayoutPanel m_Panel;

    /**
     * The default layout containing two columns and no rows where both
     * columns are sized to their preferred content size.
     */
    public static final double [][] DEFAULT_LAYOUT = {
        { TableLayout.PREFERRED,      TableLayout.PREFERRED         },
        {                                                           }
    };

    /**
     * Creates a two column panel with the default layout,
     */
    public TwoColumnPanelBuilder()
    {
        // Column 0 holds labels and column 1 holds values; rows are appended as fields are added.
        m_Panel = new TableLayoutPanel(DEFAULT_LAYOUT);
    }

    /**
     * Creates a two column panel with the default layout, but specific
     * horizontal and vertical gap sizes.
     * <p>
     * @param hgap the horizontal gap between the entries.
     * @param vgap the verical gap between the entries.
     */
    public TwoColumnPanelBuilder(
        int hgap,
        int vgap
    )
    {
        m_Panel = new TableLayoutPanel(DEFAULT_LAYOUT, hgap, vgap);
    }

    /**
     * Creates a two column panel with no initial rows, the given layout
     * constraint for the value column and specific horizontal and vertical
     * gap sizes.
     * <p>
     * @param column1LayoutConstraint the layout constraint for the value column.
     * @param hgap                    the horizontal gap between the entries.
     * @param vgap                    the verical gap between the entries.
     */
    public TwoColumnPanelBuilder(
        double column1LayoutConstraint,
        int hgap,
        int vgap
    )
    {
        m_Panel = new TableLayoutPanel(
            new double[][] {
                new double[] { TableLayout.PREFERRED,        column1LayoutConstraint },
                new double[]{                                                        }
            },
            hgap,
            vgap
        );
    }

    /**
     * Wraps the supplied panel with an easy to use class.
     * <p>
     * @param panel the panel to be built.
     */
    public TwoColumnPanelBuilder(
        TableLayoutPanel panel
    )
    {
        // New rows are appended after any rows the supplied panel already has.
        super();
        m_Panel = panel;
    }

    /**
     * Adds a new field to the panel with mnemonic support.
     * @param labelAndMnemonic the label for the field to be added.
     * @param initialText      the initial text for the field to be added.
     * <br>
     * @return the newly added text field.
     */
    public JTextField addTextField(
        String labelAndMnemonic,
        String initialText
    )
    {
        JTextField result = new JTextField(initialText);
        addField(labelAndMnemonic, result);
        return result;
    }

    /**
     * Adds a new field to the panel with mnemonic support.
     * @param labelAndMnemonic the label for the field to be added.
     * @param component        the component to be added to the panel as the field.
     */
    public void addField(
        String labelAndMnemonic,
        JComponent component
    )
    {
        addField(labelAndMnemonic, component, "");
    }

    /**
     * Adds a new field to the panel with mnemonic support.
     * @param labelAndMnemonic the label for the field to be added.
     * @param component        the component to be added to the panel as the field.
     * @param placement        field placement attribute, specify an empty string
     *                         for no attribute.
     */
    public void addField(
        String labelAndMnemonic,
        JComponent component,
        String placement
    )
    {
        // The label starts empty; setLabelWithMnemonic then fills in the text and mnemonic.
        PSELabel label = new PSELabel("", component);
        DialogUtilities.setLabelWithMnemonic(label, labelAndMnemonic);
        label.setLabelFor(component);
        addField(label, component, placement);
    }

    /**
     * Adds a new field to the panel, with a label to be provided by the caller.
     * @param label     the label for the field.
     * @param component the component to be added to the panel as the field.
     * @param placement the placement attribute, specify an empty string for no
     *                  attribute.
     */
    public void addField(
        JLabel label,
        JComponent component,
        String placement
    )
    {
        // Each field takes one new row of preferred height, placed below all existing rows.
        int row = insertRow(TableLayout.PREFERRED);
        m_Panel.add(label, "0," + row);
        // Constraint "1,row[,placement]"; an empty placement adds no attribute.
        m_Panel.add(component, "1," + row + (placement.isEmpty() ? "" : ("," + placement)));
    }

    /**
     * Adds a new check box to the panel with mnemonic support.
     * <p>
     * @param labelAndMnemonic the label to be used for the check box.
     * @param initialState     the initial state for the check box.
     * <br>
     * @return the newly created check box.
     */
    public JCheckBox addCheckBox(
        String labelAndMnemonic,
        boolean initialState
    )
    {
        JCheckBox result = new JCheckBox("", initialState);
        DialogUtilities.setLabelWithMnemonic(result, labelAndMnemonic);
        addSpanningField(result);
        return result;
    }

    /**
     * Adds a component spanning both columns.
     * <p>
     * @param component the component spanned both columns.
     */
    public void addSpanningField(
        JComponent component
    )
    {
        addSpanningField(component, "");
    }

    /**
     * Adds a component spanning both columns.
     * <p>
     * @param component the component spanned both columns.
     * @param placement the attribute list for the component placement, specify
     *                  an empty string for no attributes.
     */
    public void addSpanningField(
        JComponent component,
        String placement
    )
    {
        int row = insertRow(TableLayout.PREFERRED);
        // "0,row,1,row" spans from column 0 to column 1 in a single row.
        m_Panel.add(component, "0," + row + ",1," + row + (placement.isEmpty() ? "" : ("," + placement)));
    }

    /**
     * Adds a separator row spanning both columns.
     */
    public void addSeparatorRow()
    {
        // A fixed 12-pixel row; "f,c" fills the width and centres the separator vertically.
        int row = insertRow(12);
        m_Panel.add(
            new JSeparator(),
            "0," + row + ",1," + row + ",f,c"
            );
    }

    private int insertRow(
        double heightSpec
    )
    {
        // The new row index equals the current row count, e.g. 3 existing rows give index 3.
        int row = this.getLayout().getNumRow();
        this.getLayout().insertRow(row, heightSpec);
        return row;
    }

    private TableLayout getLayout()
    {
        return m_Panel.getLayout();
    }

    public TableLayoutPanel getPanel()
    {
        return m_Panel;
    }
}
