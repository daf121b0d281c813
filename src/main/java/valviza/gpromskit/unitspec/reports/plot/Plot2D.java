package valviza.gpromskit.unitspec.reports.plot;

import java.util.List;

import valviza.gpromskit.unitspec.reports.plot.enums.YAxisOrientation;

/**
 * 
 *  Immutable class representing the specific  
 *  elements of a plot element defined to represent a 2D plot.
 *
 */
public class Plot2D extends Plot
{
	/**
	 * Only the line series is required; the legend, the axes and the grids may each be null.
	 */
	private final Legend2D m_Legend;
	private final Axis2D m_XAxis;
	private final Axis2D m_YAxis;
	private final Axis2D m_Y2Axis;
	/**
	 * Indexed by YAxisOrientation ordinal, which must match how the series were filled.
	 * Plot2DHandler creates two series.
	 */
	private final MultiLineSeries m_Lines;
	private final Grid m_HorizontalGrid;
	private final Grid m_VerticalGrid;
	
	/**
	 * 	Obtain an instance that carries the specified information.
	 * 
	 *  @param width The pixel width of the plot.
	 *  @param height The pixel height of the plot.
	 *  @param border Indicates whether to draw a border around the plot.
	 *  @param header A text item rendered at the top of the plot.
	 *  @param footer A text item rendered at the bottom of the plot.
	 *  
	 *  @param legend Specifies the format in which a legend
	 *    is to be displayed.
	 *  @param xAxis The X-axis properties of a plot, or 
	 *    <code>null</code> if the plot is a linear plot.
	 *  @param yAxis The Y-axis properties of a plot.    
	 *  @param y2Axis The secondary Y-axis properties of the plot,
	 *    or <code>null</code> if a secondary Y-axis is not defined.
	 *  @param lines The plot's line series.
	 *  @param horizontalGrid The plot's horizontal grid properties,
	 *    or <code>null</code> if a horizontal grid is not defined.
	 *  @param verticalGrid the plot's vertical grid properties,
	 *    or <code>null</code> if a vertical grid is not defined.
	 *    
	 *  @throws NullPointerException if the multiple line series is not provided.
	 *  
	 */
	public Plot2D (
		int width, 
		int height, 
		boolean border,
		FormattedLabel header,
		FormattedLabel footer,		
		Legend2D legend,
		Axis2D xAxis,
		Axis2D yAxis,
		Axis2D y2Axis,
		MultiLineSeries lines,
		Grid horizontalGrid,
		Grid verticalGrid )
	{
		super ( width, height, border, header, footer );
		// Checked after the base constructor. A missing series fails with NullPointerException,
		// while an empty series is accepted.
		if ( lines == null )
		{
			throw new NullPointerException();
		}
		
		m_Legend = legend;
		m_XAxis = xAxis;
		m_YAxis = yAxis;
		m_Y2Axis = y2Axis;
		m_Lines = lines;
		m_HorizontalGrid = horizontalGrid;
		m_VerticalGrid = verticalGrid;
	}
	
	/**
	 * 	Determines whether the plot is defined with a legend.
	 */
	public boolean hasLegend()
	{
		return m_Legend != null;
	}
	
	/**
	 * 	Determines whether the plot's X-axis is defined.
	 */	
	public boolean hasXAxis()
	{
		return m_XAxis != null;
	}
	
	/**
	 * 	Determines whether the plot's primary Y-axis is defined.
	 */	
	public boolean hasYAxis()
	{
		return m_YAxis != null;
	}
	
	/**
	 * 	Determines whether the plot's secondary Y-axis is defined.
	 */	
	public boolean hasY2Axis()
	{
		return m_Y2Axis != null;
	}	

	/**
	 * 	The format in which to display a legend.
	 */
	public Legend2D getLegend()
	{
		return m_Legend;
	}
	
	/**
	 * 	The plot's X-axis properties.
	 */	
	public Axis2D getXAxis()
	{
		return m_XAxis;
	}
	
	/**
	 * 	The plot's primary Y-axis properties.
	 */		
	public Axis2D getYAxis()
	{
		return m_YAxis;
	}
	
	/**
	 * 	The plot's secondary Y-axis properties.
	 */		
	public Axis2D getY2Axis()
	{
		return m_Y2Axis;
	}
	
	/**
	 * 	The specified axis (primary or secondary).
	 * 	@param orientation The axis orientation.
	 */
	public Axis2D getYAxis( 
		YAxisOrientation orientation )
	{
		// A null orientation makes the switch throw NullPointerException. Any constant other than
		// LEFT and RIGHT gets IllegalArgumentException.
		switch ( orientation )
		{
			case LEFT: 
				return getYAxis();
			case RIGHT:
				// May return null when no secondary axis was given.
				return getY2Axis();
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * 	Obtain the lines drawn with respect to a particular Y-axis.
	 * 
	 * 	@param axis Which Y-axis to which the line series will be drawn
	 *    with respect.
	 */
	public List<Line> getLines( YAxisOrientation axis )
	{
		// The ordinal is the series index, so an orientation beyond the series count throws
		// IndexOutOfBoundsException. The returned list is read-only.
		return m_Lines.getLineSeries( axis.ordinal() );
	}
	
	/**
	 * 	Obtain the total number of lines specified by the plot data.
	 */
	public int getLineCount()
	{
		return m_Lines.getLineCount();
	}
	
	/**
	 * 	The plot's horizontal grid properties, or <code>null</code>
	 *  if a horizontal grid is not defined for the plot.
	 */
	public Grid getHorizontalGrid()
	{
		return m_HorizontalGrid;
	}
	
	/**
	 *  The plot's vertical grid properties, or <code>null</code>
	 *  if a vertical grid is not defined for the plot.   
	 */
	public Grid getVerticalGrid()
	{
		return m_VerticalGrid;
	}
	
	/**
	 *   The transform of the plot's X-axis,
	 *   or <code>null</code> if the plot's X-axis is not defined. 
	 */
	public Transform getXTransform()
	{
		// The presence check, repeated for both Y-axes, makes an undefined axis yield null instead
		// of a NullPointerException.
		return hasXAxis() ? m_XAxis.getTransform() : null;
	}


	/**
	 *   The transform of the plot's Y-axis,
	 *   or <code>null</code> if the plot's Y-axis is not defined. 
	 */
	public Transform getYTransform()
	{
		return hasYAxis() ? m_YAxis.getTransform() : null;
	}

	/**
	 *   The transform of the plot's Y2-axis,
	 *   or <code>null</code> if the plot's Y2-axis is not defined. 
	 */
	public Transform getY2Transform()
	{
		return hasY2Axis() ? m_Y2Axis.getTransform() : null;
	}

}
