package valviza.gpromskit.unitspec.reports.plot;

import valviza.gpromskit.unitspec.reports.plot.enums.LegendAnchor;
import valviza.gpromskit.unitspec.reports.plot.enums.LegendOrientation;

/**
 * 
 *  Immutable abstract class representing the common, non-type-specific 
 *  elements of a legend element.
 *
 */
public abstract class Legend
{
	/**
	 * Shared by Legend2D and Legend3D. Font, anchor and orientation may be null, meaning not
	 * specified, while show and border always have a value.
	 */
	private final FontType m_Font;
	private final boolean m_Show;
	private final boolean m_Border;
	private final LegendAnchor m_Anchor;
	private final LegendOrientation m_Orientation;
	
	/**
	 * 	Obtain an instance that carries the specified information.
	 * 
	 *  @param font The font in which to display each item in the plot's legend.
	 *  @param show Indicates whether to display a legend box.
	 *  @param border Indicates whether to draw a border around the legend box.
	 *  @param anchor The location at which to display the legend box.
	 *  @param orientation The layout of the contents of the legend box.
	 */
	protected Legend (
		FontType font,
		boolean show,
		boolean border,
		LegendAnchor anchor,
		LegendOrientation orientation )
	{
		// The fields are final, but the font is held by reference and is not copied.
		m_Font = font;
		m_Show = show;
		m_Border = border;
		m_Anchor = anchor;
		m_Orientation = orientation;
	}
	
	/**
	 * 	Determines whether the font in which to display the plot's legend 
	 * 	is provided.
	 */
	public boolean hasFont()
	{
		// Check this before getFont, which returns null when no font was given.
		return m_Font != null;
	}
	
	/**
	 * 	Determines whether the location at which to display the legend 
	 *  box is provided.
	 */
	public boolean hasAnchor()
	{
		return m_Anchor != null;
	}
	
	/**
	 * 	Determines whether the layout of the contents of the legend box 
	 *  is provided.
	 */
	public boolean hasOrientation()
	{
		return m_Orientation != null;
	}
	
	/**
	 * 	The font in which to display each item in the plot's legend.
	 */
	public FontType getFont()
	{
		return m_Font;
	}
	
	/**
	 * 	Indicates whether to display a legend box.
	 */
	public boolean isShow()
	{
		return m_Show;
	}
	
	/**
	 * 	Indicates whether to draw a border around the legend box.
	 */		
	public boolean hasBorder()
	{
		return m_Border;
	}
	
	/**
	 * 	The location at which to display the legend box.   
	 */
	public LegendAnchor getAnchor()
	{
		return m_Anchor;
	}
	
	/**
	 * The layout of the contents of the legend box.
	 */
	public LegendOrientation getOrientation()
	{
		return m_Orientation;
	}
}
