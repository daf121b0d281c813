package valviza.gpromskit.unitspec.reports.plot.enums;

/**
 * The line pattern.
 */
public enum LinePattern
{
	/** no lines */
	NONE,
	/** solid line */
	SOLID,
	/** long dashes */
	LONG_DASH,
	/** short dashes */
	SHORT_DASH,
	/** long short long dashes */
	LSL_DASH,
	/** dashes and dots */
	DASH_DOT,
	/** dots */
	DOTTED;
}
