package valviza.gpromskit.unitspec.reports.plot;

/**
 * 
 *  Immutable abstract class representing the common, 
 *  non-type-specific elements of a plot element.
 *
 */
public abstract class Plot
{
	/**
	 * Pixel sizes are stored as given, with no range check.
	 */
	private final int m_Width;
	private final int m_Height;
	private final boolean m_Border;
	/**
	 * Header and footer may be null, meaning absent; test with hasHeader and hasFooter before use.
	 */
	private final FormattedLabel m_Header;
	private final FormattedLabel m_Footer;
	
	/**
	 * 	Obtain an instance that carries the specified information.
	 *  @param width The pixel width of the plot.
	 *  @param height The pixel height of the plot.
	 *  @param border Indicates whether to draw a border around the plot.
	 *  @param header A text item rendered at the top of the plot.
	 *  @param footer A text item rendered at the bottom of the plot.
	 */
	public Plot (
		int width, 
		int height, 
		boolean border,
		FormattedLabel header,
		FormattedLabel footer )
	{
		// All fields are final; the header and footer labels are held by reference.
		m_Width = width;
		m_Height = height;
		m_Border = border;
		m_Header = header;
		m_Footer = footer;
	}
	
	/**
	 * 	Determines whether a header is defined for the plot.
	 */
	public boolean hasHeader()
	{
		return m_Header != null;		
	}
	
	/**
	 * 	Determines whether a footer is defined for the plot.
	 */	
	public boolean hasFooter()
	{
		return m_Footer != null;
	}
	
	/**
	 * 	The pixel width of the plot.
	 */	
	public int getWidth()
	{
		return m_Width;
	}
	
	/**
	 * The pixel height of the plot.
	 */
	public int getHeight()
	{
		return m_Height;
	}

	/**
	 * 	Indicates whether to draw a border around the plot.
	 */
	public boolean hasBorder()
	{
		return m_Border;
	}
	
	/**
	 * 	A text item rendered at the top of the plot.
	 */		
	public FormattedLabel getHeader()
	{
		return m_Header;
	}

	/**
	 *  A text item rendered at the bottom of the plot.
	 */
	public FormattedLabel getFooter()
	{
		return m_Footer;
	}	
}
