package valviza.gpromskit.unitspec.reports.plot.enums;

/**
 * A label rotation angle.
 */
public enum LabelRotation
{
	/** no rotation */
	ROT_0,
	/** 90 degree rotation */
	ROT_90,
	/** 180 degree rotation */
	ROT_180,
	/** 270 degree rotation */
	ROT_270;

}
