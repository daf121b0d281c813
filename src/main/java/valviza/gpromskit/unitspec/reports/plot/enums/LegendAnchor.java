package valviza.gpromskit.unitspec.reports.plot.enums;

/**
 * The legend's anchor point.
 */
public enum LegendAnchor
{
	/** Top of plotting area */
	TOP,
	/** Top right of plotting area */
	TOP_RIGHT,
	/** Right of plotting area */
	RIGHT,
	/** Bottom right of plotting area */
	BOTTOM_RIGHT,
	/** Bottom of plotting area */
	BOTTOM,
	/** Bottom left of plotting area */
	BOTTOM_LEFT,
	/** Left of plotting area */
	LEFT,
	/** Top left of plotting area */
	TOP_LEFT;
}
