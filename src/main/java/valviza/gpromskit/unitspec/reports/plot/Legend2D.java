package valviza.gpromskit.unitspec.reports.plot;

import valviza.gpromskit.unitspec.reports.plot.enums.LegendAnchor;
import valviza.gpromskit.unitspec.reports.plot.enums.LegendOrientation;

/**
 *  Immutable class representing the specific  
 *  elements of a legend element defined to represent a 2D plot.
 *
 */
public class Legend2D extends Legend
{
	/**
	 * The only setting added over the base legend. Font, anchor and orientation may still be null
	 * here.
	 */
	private final boolean m_FixSymbolSize; 
	
	/**
	 * 	Obtain an instance that carries the specified information.
	 * 
	 *  @param font The font in which to display each item in the plot's legend.
	 *  @param show Indicates whether to display a legend box.
	 *  @param border Indicates whether to draw a border around the legend box.
	 *  @param anchor The location at which to display the legend box.
	 *  @param orientation The layout of the contents of the legend box.
	 * 	@param fixSymbolSize Whether to use fixed size symbols in the legend.
	 */
	public Legend2D ( 
		FontType font,
		boolean show,
		boolean border,
		LegendAnchor anchor,
		LegendOrientation orientation,
		boolean fixSymbolSize )
	{
		// Base fields are assigned first; this class adds no validation of its own.
		super ( font, show, border, anchor, orientation );
		m_FixSymbolSize = fixSymbolSize;
	}
	
	/**
	 * 	Whether to use fixed size symbols in the legend.
	 */
	public boolean isFixSymbolSize()
	{
		return m_FixSymbolSize;
	}
}
