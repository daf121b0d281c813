package valviza.gpromskit.unitspec.reports.plot.enums;

/**
 * The legend's orientation: horizontal or vertical.
 */
public enum LegendOrientation
{
	/** horizontal orientation */
	HORIZONTAL,
	/** vertical orientation */
	VERTICAL
}
