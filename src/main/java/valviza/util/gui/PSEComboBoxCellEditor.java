package valviza.util.gui;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class PSEComboBoxCellEditor extends PSEComboBox implements PSELargeCellEditor
{
    private static final int OVERSIZE = 1;
    private static final int ALLOWED_OVERHANG = 1;

    // Maximum allowed height for this cell editor. If the table's row height is greater than this,
    // the editor's component will be centred vertically within the cell.
    private int m_MaxHeight = Integer.MAX_VALUE;

    // adjustments to be applied to automatic cell editor bounds
    private int m_AdjX = 0;
    private int m_AdjY = 0;
    private int m_AdjW = 0;
    private int m_AdjH = 0;

    public PSEComboBoxCellEditor()
    {
        super();
    }

    public PSEComboBoxCellEditor(ComboBoxModel aModel)
    {
        super(aModel);
    }

    /**
      * Calls to those JComboBox constructors which are likely to be useful.
      */
    public PSEComboBoxCellEditor(Object[] items)
    {
        super(items);
    }

    public PSEComboBoxCellEditor(Vector<?> items)
    {
        super(items);
    }

    public int getMaxHeight()
    {
        return m_MaxHeight;
    }

    public void setMaxHeight(int maxHeight)
    {
        m_MaxHeight = maxHeight;
    }

    /**
      * Applies the bound adjustments to the given bounds, and limits the height to the maximum
      * height, centring the editor vertically within the given area.
      */
    public void setBounds(Rectangle r)
    {
        int x = r.x + m_AdjX;
        int y = r.y + m_AdjY;
        int width = r.width + m_AdjW;
        int height = r.height + m_AdjH;

        // reduce to MaxHeight if necessary
        if (height > m_MaxHeight)
        {
            // Keeps the editor vertically centred, for example a height of 30 with a maximum of 20
            // moves y down 5 and sets the height to 20.
            y += (height - m_MaxHeight)/2;
            height = m_MaxHeight;
        }
        super.setBounds(x, y, width, height);
    }

    /**
     * Undoes the adjustments only. If the height was clamped by m_MaxHeight, this is not the
     * rectangle originally passed in.
     */
    public Rectangle getUnadjustedBounds()
    {
        Rectangle r = super.getBounds();
        return new Rectangle(r.x-m_AdjX, r.y-m_AdjY, r.width-m_AdjW, r.height-m_AdjH);
    }

    public Rectangle getRealBounds()
    {
        return super.getBounds();
    }

    public void setBoundAdjustments(int x, int y, int width, int height)
    {
        // Bounds are restored without the old adjustments before the new ones are applied, so the
        // two sets never stack. super.setBounds skips the adjusting override.
        super.setBounds(getUnadjustedBounds());
        m_AdjX = x;
        m_AdjY = y;
        m_AdjW = width;
        m_AdjH = height;
        setBounds(super.getBounds());
    }

    public int allowedOverhang() { return ALLOWED_OVERHANG; }
    public int getPreferredOversize() { return OVERSIZE; }

    /**
      * Changes the border looks according to whether the editor state represents an error.
      *
      * @param error true if the border should be highlighted as an error
      */
    public void setBorderStyle(boolean error)
    {
        if (error)
        {
            // Create a new border of standard thickness, but with red in place of the normal
            // border colour
            Insets ins = getBorder().getBorderInsets(this);
            // Uses the current border's insets, so the editor's size does not change when the
            // error highlight is switched on.
            setBorder(BorderFactory.createMatteBorder(ins.top, ins.left, ins.bottom, ins.right,
                                                      Color.RED));
        }
        else
            setBorder(new JComboBox().getBorder());
    }
}
