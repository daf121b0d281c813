/*
 * Shows a problem severity as a centred icon: setValue, which the default renderer calls for each
 * cell, looks the icon up through ProblemSeverityGuiUtils.
 */
package valviza.util.gui;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import valviza.util.Problem;

/**
 * Renders a {@link Problem.Severity} cell as the icon of the severity, centred and without text.
 * A null value, or a severity without an icon, shows an empty cell.
 */
public class ProblemSeverityCellRenderer extends DefaultTableCellRenderer
{
    public ProblemSeverityCellRenderer()
    {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void setValue(Object value)
    {
        // Text and icon are reset first because one label serves every cell; otherwise a DEBUG or
        // non-severity cell would keep the previous cell's icon.
        setText("");
        setIcon(null);
        if (value instanceof Problem.Severity)
        {
            Problem.Severity severity = (Problem.Severity)value;
            // Only errors, warnings and information have an icon.
            if (severity != Problem.Severity.DEBUG)
            {
                setIcon(ProblemSeverityGuiUtils.getIconFor(severity));
            }
        }
    }
}
