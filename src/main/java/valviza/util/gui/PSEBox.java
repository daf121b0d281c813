/*
 * Lays out components in a Box, setting each added component's cross-axis alignment, and
 * optionally replaces BoxLayout's sizing with its own. computeRequirements gathers per-child
 * SizeRequirements with the stretch and even-size options applied; the size getters turn their
 * totals into Dimensions, and doLayout turns them into child bounds through SizeRequirements'
 * tiling and alignment. With neither option set, sizing and layout fall back to Box. The options
 * are read at every layout, so setting one calls revalidate.
 */
package valviza.util.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SizeRequirements;

/**
 * A {@link Box} that aligns the components added to it along its cross axis: in a vertical box
 * each component's x alignment, and in a horizontal box its y alignment, is set to the box's
 * alignment. A vertical box with alignment 0.5, for example, centres its components.
 * <p>
 * Two options change the layout:
 * <ul>
 * <li>{@link #setStretchComponents(boolean)} stretches the components across the whole width of a
 * vertical box (height of a horizontal one), whatever their maximum size;</li>
 * <li>{@link #continuouslySizeContentsEvenly(boolean)} gives all components other than glue and
 * struts the same size along the axis, that of the largest, recomputed at every layout.</li>
 * </ul>
 * </p>
 */
public class PSEBox extends Box
{
    /**
     * Kept so isVertical can tell the main axis from the cross axis.
     */
    private final int m_Axis;
    /**
     * Applied only when a component is added, so an alignment set on the component afterwards
     * stays in effect.
     */
    private final float m_Alignment;
    private boolean m_StretchComponents = false;
    private boolean m_SizeContentsEvenly = false;

    /**
     * @param axis the axis to lay out components along: {@link BoxLayout#X_AXIS} (0) or
     *        {@link BoxLayout#Y_AXIS} (1)
     * @param alignment the cross-axis alignment given to the components added, from 0 to 1
     */
    public PSEBox(int axis, float alignment)
    {
        super(axis);
        m_Axis = axis;
        m_Alignment = alignment;
    }

    /**
     * Creates a box laying out its components from top to bottom.
     * @param alignment the x alignment given to the components added
     */
    public static PSEBox createVerticalBox(float alignment)
    {
        return new PSEBox(BoxLayout.Y_AXIS, alignment);
    }

    /**
     * Creates a box laying out its components from left to right.
     * @param alignment the y alignment given to the components added
     */
    public static PSEBox createHorizontalBox(float alignment)
    {
        return new PSEBox(BoxLayout.X_AXIS, alignment);
    }

    /**
     * @param stretch whether the components fill the box across its axis
     */
    public void setStretchComponents(boolean stretch)
    {
        m_StretchComponents = stretch;
        // Marks the box for a new layout so the option takes effect at once.
        revalidate();
    }

    /**
     * @param evenly whether the components other than glue and struts all get the size of the
     *        largest along the axis
     */
    public void continuouslySizeContentsEvenly(boolean evenly)
    {
        m_SizeContentsEvenly = evenly;
        revalidate();
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index)
    {
        // Components that are not JComponents have no alignment setters and keep their own
        // alignment.
        if (comp instanceof JComponent)
        {
            JComponent jc = (JComponent)comp;
            // The cross axis is x in a vertical box and y in a horizontal one.
            if (isVertical())
            {
                jc.setAlignmentX(m_Alignment);
            }
            else
            {
                jc.setAlignmentY(m_Alignment);
            }
        }
        super.addImpl(comp, constraints, index);
    }

    @Override
    public Dimension getPreferredSize()
    {
        // A size set explicitly on the box wins over the computed one; without even sizing the
        // inherited BoxLayout size is used.
        if (!m_SizeContentsEvenly || isPreferredSizeSet())
        {
            return super.getPreferredSize();
        }
        return toSize(computeRequirements(), PREFERRED);
    }

    @Override
    public Dimension getMinimumSize()
    {
        if (!m_SizeContentsEvenly || isMinimumSizeSet())
        {
            return super.getMinimumSize();
        }
        return toSize(computeRequirements(), MINIMUM);
    }

    @Override
    public Dimension getMaximumSize()
    {
        if (!m_SizeContentsEvenly || isMaximumSizeSet())
        {
            return super.getMaximumSize();
        }
        return toSize(computeRequirements(), MAXIMUM);
    }

    @Override
    public void doLayout()
    {
        // Stretching and even sizing are applied only by the code below, so with both off the
        // inherited layout is used unchanged.
        if (!m_StretchComponents && !m_SizeContentsEvenly)
        {
            super.doLayout();
            return;
        }

        // Requirements are computed afresh so current sizes and visibility are used.
        Requirements req = computeRequirements();
        int n = req.main.length;
        Insets insets = getInsets();
        // For example, a vertical box 200 high with insets of 5 at top and bottom gives a main
        // size of 190 to tile.
        int mainSize = isVertical() ? getHeight() - insets.top - insets.bottom
                                    : getWidth() - insets.left - insets.right;
        int crossSize = isVertical() ? getWidth() - insets.left - insets.right
                                     : getHeight() - insets.top - insets.bottom;

        int[] mainOffsets = new int[n];
        int[] mainSpans = new int[n];
        int[] crossOffsets = new int[n];
        int[] crossSpans = new int[n];
        // Places the children one after another along the axis, growing or shrinking each between
        // its minimum and maximum to use the main size.
        SizeRequirements.calculateTiledPositions(mainSize, req.mainTotal, req.main, mainOffsets, mainSpans);
        // Places each child across the axis by its alignment; stretching gives an unbounded
        // maximum, so a child can widen up to the cross space available.
        SizeRequirements.calculateAlignedPositions(crossSize, req.crossTotal, req.cross, crossOffsets, crossSpans);

        for (int i = 0; i < n; i++)
        {
            // Index i matches the requirement arrays, which were filled in the same component
            // order.
            Component c = getComponent(i);
            if (isVertical())
            {
                // In a vertical box the cross axis is x and the main axis is y.
                c.setBounds(insets.left + crossOffsets[i], insets.top + mainOffsets[i],
                            crossSpans[i], mainSpans[i]);
            }
            else
            {
                // In a horizontal box the main axis is x and the cross axis is y.
                c.setBounds(insets.left + mainOffsets[i], insets.top + crossOffsets[i],
                            mainSpans[i], crossSpans[i]);
            }
        }
    }

    private boolean isVertical()
    {
        // PAGE_AXIS counts as vertical; X_AXIS, LINE_AXIS and any other value count as horizontal.
        return m_Axis == BoxLayout.Y_AXIS || m_Axis == BoxLayout.PAGE_AXIS;
    }

    /**
     * Selectors passed to toSize and select to pick one of the three sizes.
     */
    private static final int MINIMUM = 0;
    private static final int PREFERRED = 1;
    private static final int MAXIMUM = 2;

    /** Size requirements of the children along and across the axis, with the options applied. */
    private static final class Requirements
    {
        /**
         * One entry per child, in component order, along the main axis.
         */
        SizeRequirements[] main;
        /**
         * One entry per child, in component order, across the axis.
         */
        SizeRequirements[] cross;
        /**
         * The sum of the main-axis requirements, from getTiledSizeRequirements.
         */
        SizeRequirements mainTotal;
        /**
         * The aligned combination of the cross requirements, from getAlignedSizeRequirements.
         */
        SizeRequirements crossTotal;
    }

    private Requirements computeRequirements()
    {
        int n = getComponentCount();
        Requirements req = new Requirements();
        req.main = new SizeRequirements[n];
        req.cross = new SizeRequirements[n];

        // The common size along the axis: the largest preferred size of the real contents.
        int evenSize = 0;
        if (m_SizeContentsEvenly)
        {
            for (int i = 0; i < n; i++)
            {
                Component c = getComponent(i);
                // Hidden children and Box fillers such as glue and struts never set the common
                // size.
                if (c.isVisible() && !(c instanceof Box.Filler))
                {
                    evenSize = Math.max(evenSize, main(c.getPreferredSize()));
                }
            }
        }

        for (int i = 0; i < n; i++)
        {
            Component c = getComponent(i);
            // Hidden children get zero size so they take no space in the layout.
            if (!c.isVisible())
            {
                req.main[i] = new SizeRequirements(0, 0, 0, alignment(c, true));
                req.cross[i] = new SizeRequirements(0, 0, 0, alignment(c, false));
                continue;
            }
            Dimension min = c.getMinimumSize();
            Dimension pref = c.getPreferredSize();
            Dimension max = c.getMaximumSize();

            // Minimum, preferred and maximum are all set to the common size, so tiling cannot grow
            // or shrink these children, while fillers still flex.
            if (m_SizeContentsEvenly && !(c instanceof Box.Filler))
            {
                req.main[i] = new SizeRequirements(evenSize, evenSize, evenSize, alignment(c, true));
            }
            else
            {
                req.main[i] = new SizeRequirements(main(min), main(pref), main(max), alignment(c, true));
            }

            // Integer.MAX_VALUE lets calculateAlignedPositions widen the child to the box; without
            // stretching the child's own maximum caps it.
            int crossMax = m_StretchComponents ? Integer.MAX_VALUE : cross(max);
            req.cross[i] = new SizeRequirements(cross(min), cross(pref), crossMax, alignment(c, false));
        }
        // Along the axis the children's sizes add up; across it the box must fit the widest child
        // at its alignment.
        req.mainTotal = SizeRequirements.getTiledSizeRequirements(req.main);
        req.crossTotal = SizeRequirements.getAlignedSizeRequirements(req.cross);
        return req;
    }

    private Dimension toSize(Requirements req, int which)
    {
        Insets insets = getInsets();
        // Long arithmetic keeps adding the insets from overflowing when a total is already
        // Integer.MAX_VALUE.
        long mainSize = select(req.mainTotal, which);
        long crossSize = select(req.crossTotal, which);
        long width = (isVertical() ? crossSize : mainSize) + insets.left + insets.right;
        long height = (isVertical() ? mainSize : crossSize) + insets.top + insets.bottom;
        // Example: a maximum of Integer.MAX_VALUE plus 4 pixels of insets is clamped back to
        // Integer.MAX_VALUE.
        return new Dimension((int)Math.min(width, Integer.MAX_VALUE), (int)Math.min(height, Integer.MAX_VALUE));
    }

    private static int select(SizeRequirements sr, int which)
    {
        // Any selector other than MINIMUM or MAXIMUM yields the preferred size.
        switch (which)
        {
            case MINIMUM:
                return sr.minimum;
            case MAXIMUM:
                return sr.maximum;
            default:
                return sr.preferred;
        }
    }

    private int main(Dimension d)
    {
        return isVertical() ? d.height : d.width;
    }

    private int cross(Dimension d)
    {
        return isVertical() ? d.width : d.height;
    }

    private float alignment(Component c, boolean alongAxis)
    {
        // The x alignment is used along the axis of a horizontal box and across the axis of a
        // vertical box; for example, a vertical box uses y along its axis and x across it.
        boolean xAlignment = (isVertical() != alongAxis);
        return xAlignment ? c.getAlignmentX() : c.getAlignmentY();
    }
}
