package valviza.gpromskit.unitspec.reports.plot;

import java.awt.Color;

import valviza.gpromskit.unitspec.reports.plot.enums.LinePattern;
import valviza.gpromskit.unitspec.reports.plot.enums.SymbolShape;

/**
 * 
 *  Immutable class representing a line that can be
 *  drawn on a 2D plot.
 *
 */
public class Line
{
	/**
	 * Only the Y dataset and the pattern are required. Every other reference may be null and is
	 * reported through the has methods.
	 */
	private final DataSetDescriptor m_IdY;
	/**
	 * Null means the line is drawn on a linear plot rather than an XY-plot; see isXY.
	 */
	private final DataSetDescriptor m_IdX;
	private final String m_Label;
	private final LinePattern m_Pattern;
	private final Color m_Colour;
	/**
	 * Width and symbol size are stored as given; zero or negative values are not rejected here.
	 */
	private final int m_Width;
	private final SymbolShape m_SymbolShape;
	private final Color m_SymbolColour;
	private final int m_SymbolSize;
	
	/**
	 *  Obtain an instance that carries the specified information.
	 *  
	 *  @param idY The dataset used to retrieve the line's data. 
	 *  @param idX The data to plot on the X-axis against
	 *    the corresponding data to plot on the Y-axis.
	 *  @param label The label associated with the line in the plot's legend.
	 *  @param pattern The style of line to draw.
	 *  @param colour The colour in which to draw the line.
	 *  @param width The width of the line.
	 *  @param symbolShape The shape of the point to draw for each X-Y data pair.
	 *  @param symbolColour The colour in which to draw the points.
	 *  @param symbolSize The size of the points.
	 *    
	 *  @throws NullPointerException if the Y-value's dataset is not provided,
	 *    or if the line's style is not provided.
	 *    
	 */
	public Line ( 
		DataSetDescriptor idY,
		DataSetDescriptor idX,
		String label,
		LinePattern pattern,
		Color colour,
		int width,
		SymbolShape symbolShape,
		Color symbolColour,
		int symbolSize )
	{
		// Both checks run before any field is set, so no line ever exists with a null dataset or
		// pattern.
		if ( idY == null )
		{
			throw new NullPointerException();
		}
		if ( pattern == null )
		{
			throw new NullPointerException();
		}
		m_IdY = idY;
		m_IdX = idX;
		m_Label = label;
		m_Pattern = pattern;
		m_Colour = colour;
		m_Width = width;
		m_SymbolShape = symbolShape;
		m_SymbolColour = symbolColour;
		m_SymbolSize = symbolSize;
	}

	/**
	 * 	Determines whether the line is drawn on an XY-plot, as opposed
	 *  to a linear plot.  If the line is drawn on an XY-plot, the line
	 *  will be drawn with respect to the specified X-axis descriptor.
	 */
	public boolean isXY()
	{
		// Decided solely by the presence of the X dataset; the plot's X-axis is not consulted.
		return m_IdX != null;
	}
	
	/**
	 * 	Determines whether the line has a label.
	 */
	public boolean hasLabel()
	{
		return m_Label != null;
	}
	
	/**
	 * 	Determines whether the line has a colour.
	 */
	public boolean hasColour()
	{
		return m_Colour != null;
	}
	
	/**
	 *  Determines whether the data points that define 
	 *  the line have a symbol shape.
	 */
	public boolean hasSymbolShape()
	{
		return m_SymbolShape != null;
	}
	
	/**
	 *  Determines whether the data points that define 
	 *  the line have a symbol colour.
	 */
	public boolean hasSymbolColour()
	{
		return m_SymbolColour != null;
	}

	
	/**
	 * 	The dataset used to retrieve the line's Y-data.
	 */
	public DataSetDescriptor getIdY()
	{
		return m_IdY;
	}

	/**
	 * 	The dataset used to retrieve the line's X-data,
	 *  or <code>null</code> if the line is drawn on
	 *  a linear plot.
	 */
	public DataSetDescriptor getIdX()
	{
		return m_IdX;
	}
	
	/**
	 * 	The label associated with the line's legend entry.
	 */
	public String getLabel()
	{
		return m_Label;
	}

	/**
	 *  The style of line to draw.
	 */
	public LinePattern getPattern()
	{
		return m_Pattern;
	}

	/**
	 * The colour in which to draw the line.
	 */
	public Color getColour()
	{
		return m_Colour;
	}

	/**
	 *  The width of the line.
	 */
	public int getWidth()
	{
		return m_Width;
	}
	
	/**
	 *  The shape of the point to draw for each X-Y data pair.
	 */
	public SymbolShape getSymbolShape()
	{
		return m_SymbolShape;
	}
	
	/**
	 * 	The colour in which to draw the points.
	 */
	public Color getSymbolColour()
	{
		return m_SymbolColour;
	}
	
	/**
	 *  The size of the points.
	 */
	public int getSymbolSize()
	{
		return m_SymbolSize;
	}
	
	/**
	 * 	Obtain a duplicate of this line but with an alternate Y-value dataset identifier.
	 * 
	 *  @param idY The alternate dataset identifier.  
	 *  
	 *  @return The derived line.
	 */
	public Line deriveLine( DataSetDescriptor idY )
	{
		// Goes through the constructor, so a null idY throws NullPointerException just as for a
		// new line.
		return new Line(
			idY,
			m_IdX,
			m_Label,
			m_Pattern,
			m_Colour,
			m_Width,
			m_SymbolShape,
			m_SymbolColour,
			m_SymbolSize );
	}
	
	/**
	 * 	Obtain a duplicate of this line but with an alternate Y-value dataset identifier
	 *  and an X-value dataset identifier.
	 * 
	 *  @param idY The alternate Y-value dataset identifier.
	 *  @param idX The X-value dataset identifier.  
	 *  
	 *  @return The derived line.
	 */
	public Line deriveLine(
		DataSetDescriptor idY,
		DataSetDescriptor idX )
	{
		// Replaces the X dataset too; passing null for idX turns an XY line into a linear one.
		return new Line(
			idY,
			idX,
			m_Label,
			m_Pattern,
			m_Colour,
			m_Width,
			m_SymbolShape,
			m_SymbolColour,
			m_SymbolSize );
	}	
}
