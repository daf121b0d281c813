/*
 * Renders a table cell and, when the table's data model is a ValidatingTableModel, asks it whether
 * the cell's value is valid. It then colours the text by problem severity and builds an HTML tool
 * tip holding the severity icon, the message and any subclass tool tip. View indices are converted
 * to model indices and range-checked before validation. Subclasses supply plain tool tips through
 * getErrorFreeToolTip.
 */
package valviza.util.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import valviza.util.Problem;
import valviza.util.StringUtils;

public class ValidatingTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column
    ) {
        // The base call sets the text through setValue and resets the foreground from the table,
        // so the colour from an earlier invalid cell does not carry over.
        Component comp = super.getTableCellRendererComponent(
            table,
            value,
            isSelected,
            hasFocus,
            row,
            column
            );

        assert comp == this;
        final TableModel dataModel = TableMap.getDataModel(table);
        if (dataModel instanceof ValidatingTableModel) {
            // Sorting or moving columns makes view and model indices differ, so validation must
            // use model indices.
            final int modRow = TableUtilities.convertRowIndexToModel(table, row);
            final int modCol = table.convertColumnIndexToModel(column);
            // Indices outside the model skip both validation and the tool tip update.
            if (modRow >=0 && modRow < dataModel.getRowCount() &&
                modCol >=0 && modCol < dataModel.getColumnCount()) {
                final Problem problem =
                    ((ValidatingTableModel) dataModel).isCellValid(value, modRow, modCol);
                if (null != problem) {
                    markInvalidCell(value, problem);
                }
                // Called even when problem is null, so a valid cell gets its plain tool tip
                // instead of one left by an earlier cell.
                setProblemToolTip(value, problem);
            }
        } else {
            setProblemToolTip(value, null);
        }
        return this;
    }

    protected void markInvalidCell(Object value, Problem problem) {
        // Other severities keep the colour set by the base call.
        switch (problem.getSeverity()) {
            case ERROR:
                setForeground(Color.RED);
                break;
            case WARNING:
                setForeground(ColourUtilities.BETTER_ORANGE);
                break;
            default:
                break;
        }
    }

    protected void setProblemToolTip(Object value, Problem problem) {
        // A problem with an empty message falls back to the plain tool tip.
        if (null != problem && !problem.getMessage().isEmpty()) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("<html> ");
            buffer.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"2\">");

            // First the problem icon and message.
            buffer.append("<tr valign=\"middle\"><td>");
            buffer.append(getIconReference(problem));
            buffer.append("</td><td>");
            buffer.append(StringUtils.toHTML(problem.getMessage().trim()));

            // Then the client-supplied tool tip if present.
            String original = getErrorFreeToolTip(value);
            // An original tool tip already in HTML is left out, because it cannot be nested in
            // this table. Only the upper and lower case tag spellings are checked.
            if (original != null && !original.isEmpty() && !original.contains("<HTML") && !original.contains("<html")) {
                buffer.append("</td></tr><tr><td>&nbsp;</td><td>");
                buffer.append(StringUtils.toHTML(original.trim()));
                buffer.append("<tr><td>");
            }

            buffer.append("</td></tr></table>");
            buffer.append("</html>");
            setToolTipText(buffer.toString());
        } else {
            setToolTipText(getErrorFreeToolTip(value));
        }
    }

    @Override
    public final String getToolTipText() {
        return super.getToolTipText();
    }

    /**
     * Because this is final, subclasses change tool tips only through getErrorFreeToolTip.
     */
    @Override
    public final void setToolTipText(String text) {
        super.setToolTipText(text);
    }

    protected String getErrorFreeToolTip(Object value) {
        // this is to be overridden by subclasses to supply specific tool tips.
        return null;
    }

    /**
     * WARNING and ERROR give an image tag pointing at the icon URL, INFO gives nothing and DEBUG
     * gives a text prefix.
     */
    private String getIconReference(Problem problem) {
        switch (problem.getSeverity()) {
            case WARNING:
            {
                return "<img src=\"" + CommonIcons.WARNING_ICON_URL.toString() + "\"> &nbsp;";
            }
            case ERROR:
            {
                return "<img src=\"" + CommonIcons.ERROR_ICON_URL.toString() + "\"> &nbsp;";
            }
            case INFO:
                return "";
            case DEBUG:
                return "DEBUG:";
        }
        throw new Error("Unknown Problem severity");
    }
}
