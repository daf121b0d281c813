/*
 * Right-aligns cell text, while keeping the base renderer's validity colouring and problem tool
 * tips.
 */
package valviza.util.gui;

import javax.swing.SwingConstants;

public class ValidatingNumberRenderer extends ValidatingTableCellRenderer
{
    public ValidatingNumberRenderer()
    {
        super();
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
