/*
 * Borrows a table header's renderer and forces a horizontal alignment on the component it returns,
 * so cells drawn through it look like column headers. The renderer is fixed in the constructor,
 * and getTableCellRendererComponent delegates every call to it before adjusting the alignment.
 */
package valviza.util.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Renders cells the way the header of a table renders its columns, with the given horizontal
 * alignment. It serves row headers beside a table, or the header of a table that needs another
 * alignment. The header's renderer is taken when this renderer is made, so it can be installed as
 * that same header's default renderer.
 */
public class RowHeaderRenderer implements TableCellRenderer
{
    /** Renders the cells; the header's own renderer if it has one. */
    private final TableCellRenderer m_HeaderRenderer;

    private final int m_Alignment;

    /**
     * @param table the table whose header look is used
     * @param alignment the horizontal alignment of the text, one of the SwingConstants
     */
    public RowHeaderRenderer(JTable table, int alignment)
    {
        // A table without a header, or whose header has no default renderer, falls back to a plain
        // cell renderer, so m_HeaderRenderer is never null.
        JTableHeader header = table.getTableHeader();
        TableCellRenderer headerRenderer = (header == null) ? null : header.getDefaultRenderer();
        m_HeaderRenderer = (headerRenderer != null) ? headerRenderer : new DefaultTableCellRenderer();
        m_Alignment = alignment;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        Component comp = m_HeaderRenderer.getTableCellRendererComponent(table, value, isSelected,
                                                                        hasFocus, row, column);
        // The alignment is applied on every call, since the delegate may reuse one component; a
        // renderer component that is not a label keeps its own alignment.
        if (comp instanceof JLabel)
        {
            ((JLabel)comp).setHorizontalAlignment(m_Alignment);
        }
        return comp;
    }
}
