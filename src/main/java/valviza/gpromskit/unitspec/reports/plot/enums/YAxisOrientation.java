package valviza.gpromskit.unitspec.reports.plot.enums;

/** 
 * The Y axis orientation.
 */
public enum YAxisOrientation
{
	/** left orientation */
	LEFT,
	/** right orientation */
	RIGHT;
}
