/*
 * Renders table cells as a check box that is reused for every cell: each call resets colours,
 * enabled state, selection, icon and border from the table and value before returning itself, so
 * no state carries over from one cell to the next.
 */
package valviza.util.gui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a Boolean cell as a centred check box. A null value shows an empty cell.
 */
public class BooleanTableCellRenderer extends JCheckBox implements TableCellRenderer
{
    /**
     * Used whenever the cell lacks focus or the look and feel supplies no focus border, keeping a
     * one-pixel margin.
     */
    private static final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

    public BooleanTableCellRenderer()
    {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
        // JCheckBox does not paint its border unless told to, so this is needed for the focus
        // border set below to show.
        setBorderPainted(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        // Selected rows take the table's selection colours; other rows take its normal colours.
        if (isSelected)
        {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        }
        else
        {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        // A disabled table shows the check box disabled as well.
        setEnabled(table.isEnabled());

        // Without a value the check box is left out, so the cell shows only its background.
        getModel().setSelected(Boolean.TRUE.equals(value));
        // A zero-size EmptyIcon hides the check box; null restores the look and feel's default
        // check box icon.
        setIcon(value == null ? new EmptyIcon(0, 0) : null);

        // UIManager may return null for this key, in which case the no-focus border is used.
        Border focusBorder = hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null;
        setBorder(focusBorder != null ? focusBorder : NO_FOCUS_BORDER);
        return this;
    }
}
