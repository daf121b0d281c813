/*
 * Turns header values into centred HTML with '\n' turned into line breaks, so a JLabel-based
 * renderer shows one line per row. Each call copies the table header's colours and font and resets
 * border and text, so one shared instance can serve every table.
 */
package valviza.util.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Renders a table column header whose text may hold several lines separated by '\n', each line
 * centred. One shared instance serves all tables ({@link #STATIC_INSTANCE}).
 */
public class MultiLineHeaderRenderer extends DefaultTableCellRenderer
{
    /** The shared instance. */
    public static final MultiLineHeaderRenderer STATIC_INSTANCE = new MultiLineHeaderRenderer();

    public MultiLineHeaderRenderer()
    {
        super();
        // Both alignments are centred so short lines sit in the middle of a tall header cell.
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        // The look of the table's header, whatever the cell state.
        JTableHeader header = (table == null) ? null : table.getTableHeader();
        if (header != null)
        {
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
        }
        // The look and feel's header cell border is used so these cells match ordinary headers.
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        // A null value gives an empty header rather than the text "null".
        setText(toHtml(value == null ? "" : value.toString()));
        return this;
    }

    /**
     * Turns the lines into HTML, so a label shows them one below the other.
     */
    private static String toHtml(String text)
    {
        // Swing labels show text starting with "<html>" as HTML, which is how the line breaks take
        // effect.
        StringBuilder sb = new StringBuilder("<html><center>");
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                // For example "Min\nMax" becomes <html><center>Min<br>Max</center></html>.
                case '\n':
                    sb.append("<br>");
                    break;
                // Markup characters are escaped so a header such as "a < b" shows as written
                // instead of being read as a tag.
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        sb.append("</center></html>");
        return sb.toString();
    }
}
