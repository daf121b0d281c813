package valviza.util.gui;

import java.awt.Rectangle;

/**
 * Contract for a cell editor whose bounds switch between a small and a large size, depending on
 * focus and the cell's size.
 */
public interface PSELargeCellEditor
{
    /** Sets the editors bounds to small or large as the editor has focus or not
     * depending upon the cell's size.
     * @param bounds New bounds.
     */
    public void setBounds(Rectangle bounds);

    /** @return the largest allowed bounds of the editor. */
    public Rectangle getBounds();

    /** @return the smallest allowed bounds of the editor. */
    public Rectangle getUnadjustedBounds();

    /** Adjust the bounds of the editor.
     * @param topadj The height of the area at the top of the cell not used.
     * @param bottomadj The height of the area at the bottom of the cell not used.
     * @param leftadj The width of the area to the left of the cell not used.
     * @param rightadj The width of the area to the right of the cell not used.
     */
    public void setBoundAdjustments(int topadj, int bottomadj, int leftadj, int rightadj);
    
    /** @return the number of pixels which the editor may overhang the cell.*/
    public int allowedOverhang();
    
    /** @return The editors preferred oversize. */
    public int getPreferredOversize();
    
    /** @param hasBorder Sets the border on the cell editor. 
     */
    public void setBorderStyle(boolean hasBorder);
}
