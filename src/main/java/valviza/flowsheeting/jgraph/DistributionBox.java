package valviza.flowsheeting.jgraph;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Computes the size taken by distribution boxes around a unit.
 */
public class DistributionBox
{
    public static final int MARGIN = 20;
	public static final int ARRAY_SHADOW_THICKNESS = 4;

    /**
     * Gets the size of the bounds grown by a margin on each side plus the array shadow.
     * 
     * @param bounds Rectangle describing the parent unit system.
     * @param factors The distribution factors.
     * @return The distributed size.
     */
    public static Dimension getDistributedSize(Rectangle bounds, String[] factors)
    {
		// A new Dimension is built, so the caller's bounds are left unchanged.
		Dimension size = new Dimension(bounds.width, bounds.height);
		// Each axis gains MARGIN on both sides plus one shadow thickness: a 100-wide unit becomes
		// 100 + 40 + 4 = 144.
		size.width += MARGIN * 2 + ARRAY_SHADOW_THICKNESS;
		size.height += MARGIN * 2 + ARRAY_SHADOW_THICKNESS;

        return size;
    }
}
