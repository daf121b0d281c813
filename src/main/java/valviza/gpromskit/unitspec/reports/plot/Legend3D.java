package valviza.gpromskit.unitspec.reports.plot;

import valviza.gpromskit.unitspec.reports.plot.enums.Legend3DStyle;
import valviza.gpromskit.unitspec.reports.plot.enums.LegendAnchor;
import valviza.gpromskit.unitspec.reports.plot.enums.LegendOrientation;

/**
 *  Immutable class representing the specific  
 *  elements of a legend element defined to represent a 3D plot.
 *
 */
public class Legend3D extends Legend
{
	/**
	 * Mandatory, unlike the base legend's font, anchor and orientation, which may be null.
	 */
	private final Legend3DStyle m_Style;
	
	/**
	 * 	Obtain an instance that carries the specified information.
	 * 
	 *  @param font The font in which to display each item in the plot's legend.
	 *  @param show Indicates whether to display a legend box.
	 *  @param border Indicates whether to draw a border around the legend box.
	 *  @param anchor The location at which to display the legend box.
	 *  @param orientation The layout of the contents of the legend box.
	 * 	@param style The format in which to display the plot's legend.
	 * 
	 * 	@throws NullPointerException if the legend style is not provided.
	 */
	public Legend3D ( 
		FontType font,
		boolean show,
		boolean border,
		LegendAnchor anchor,
		LegendOrientation orientation,
		Legend3DStyle style )
	{
		super ( font, show, border, anchor, orientation );
		// Checked after the base constructor runs; a null style throws a NullPointerException
		// without a message, so no instance is ever built without a style.
		if ( style == null )
		{
			throw new NullPointerException();
		}
		m_Style = style;
	}

	/**
	 * 	The format in which to display the plot's legend.
	 */
	public Legend3DStyle getStyle()
	{
		return m_Style;
	}
}
