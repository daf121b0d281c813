package valviza.gpromskit.unitspec.reports.plot.enums;

/**
 * The legend style
 */
public enum Legend3DStyle
{
	/** use a stepped legend */
	STEPPED,
	/** use a continuous legend */
	CONTINUOUS;
}
