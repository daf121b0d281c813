/*
 * Draws the cell text through DefaultTableCellRenderer, then paints a downward arrow in a strip
 * kept free on the right. The strip is reserved by wrapping every border the renderer is given,
 * and the arrow is placed from the resulting insets.
 */
package valviza.util.gui;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell edited through a combo box: the value as text, with a drop-down arrow at the
 * right edge of the cell, so the cell shows that a choice can be made.
 */
public class ComboBoxTableCellRenderer extends DefaultTableCellRenderer
{
    /** The width of the arrow, plus space on either side. */
    private static final int ARROW_AREA_WIDTH = 14;

    public ComboBoxTableCellRenderer()
    {
        // The superclass constructor calls setBorder, so the override below already reserves the
        // arrow strip here.
        super();
    }

    /**
     * Leaves room for the arrow on the right of any border the cell is given.
     */
    @Override
    public void setBorder(Border border)
    {
        // DefaultTableCellRenderer sets a border on each render, so wrapping it here adds a
        // 14-pixel right inset to every cell, focused or not.
        Border arrowSpace = BorderFactory.createEmptyBorder(0, 0, 0, ARROW_AREA_WIDTH);
        super.setBorder(border == null ? arrowSpace : BorderFactory.createCompoundBorder(border, arrowSpace));
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // The arrow is drawn in the colour of the text, centred in the space left on the right.
        Insets insets = getInsets();
        // With a 14-pixel strip the arrow base is 8 pixels, leaving 3 pixels on either side.
        int arrowWidth = ARROW_AREA_WIDTH - 6;
        // Example: a cell 100 wide with a right inset of 15 (1 from the border, 14 from the strip)
        // gives x = 100 - 15 + 3 = 88.
        int x = getWidth() - insets.right + (ARROW_AREA_WIDTH - arrowWidth) / 2;
        // Example: a cell 20 high with an arrow 4 pixels long gives y = (20 - 4) / 2 = 8, centring
        // it vertically.
        int y = (getHeight() - arrowWidth / 2) / 2;
        // The arrow takes the foreground colour, so it follows the selection colours like the
        // text.
        BasicArrowIcon arrow = new BasicArrowIcon(SwingConstants.SOUTH, getForeground());
        arrow.setBaseWidth(arrowWidth);
        arrow.setLength(arrowWidth / 2);
        arrow.paintIcon(this, g, x, y);
    }
}
