package valviza.gpromskit.unitspec.reports.plot;

import java.awt.Color;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.gpromskit.unitspec.reports.plot.enums.LabelRotation;
import valviza.gpromskit.unitspec.reports.plot.enums.LinePattern;
import valviza.gpromskit.unitspec.reports.plot.enums.SymbolShape;
import valviza.gpromskit.unitspec.reports.plot.enums.YAxisOrientation;
import valviza.util.StringUtils;
import valviza.util.gui.ColourUtilities;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.PSESAXException;
import valviza.util.xml.XMLUtilities;

/**
 * 	XML SAX handler that knows how to parse and can be used to store a 
 *  set of instructions for generating a Plot2D.
 */
public class Plot2DHandler extends PlotHandler<Plot2D>
{	
	/**
	 * All four delegates are recreated at each Plot2D start, so no settings carry over from an
	 * earlier plot.
	 */
	private Axes2DHandler m_Axes2DHandler;
	private GridHandler m_GridHandler;
	private LineHandler m_LineHandler;
	private Legend2DHandler m_Legend2DHandler;
	
	/**
	 * 	Obtain an instance that knows how to parse XML specifications
	 *  for Plot2D objects, where the <code>DataSet</code>
	 *  elements can be specified via the given parser.
	 *  
	 *  @param dataSetParser The parser to use to parse dataset
	 *    XML elements when evaluating plot specifications. 
	 */
	public Plot2DHandler( DataSetParser dataSetParser )
	{
		super ( dataSetParser );
	}
	
	//--------------------------------------------------------------
	//	Inner Classes
	//--------------------------------------------------------------
	
	/*
	 *  Specification parser that accumulates line specifications 
	 */
	private static class LineHandler 
		extends DelegatingHandler
	{
		/**
		 * Two series, one per Y-axis, indexed by YAxisOrientation ordinal so that Plot2D.getLines
		 * reads them back the same way.
		 */
		private final MultiLineSeries m_Lines = new MultiLineSeries ( 2 );
		private final DataSetParser m_DataSetParser;

		/**
		 * 	Obtain an instance that is associated with the given
		 *  dataset parser.
		 *  
		 *  @param dataSetParser The parser to use to parse dataset
		 *    XML elements.
		 */
		public LineHandler(
			DataSetParser dataSetParser )		
		{
			m_DataSetParser = dataSetParser;
		}
		
		/**
		 * 	The lines as defined by the specification parsed by this object.
		 */
		public MultiLineSeries getLines()		
		{
			return m_Lines;
		}
		
		/**
		 * Called for each Line element. The line is appended to the series for its axis, so lines
		 * keep document order within each axis.
		 */
		public void startDelegation(
			String uri, 
			String local,
			String qName, 
			Attributes attrs)
			throws SAXException 
		{
			String idYStr = XMLUtilities.getValue(attrs, "idY");
			String idXStr = XMLUtilities.getValue(attrs, "idX");
			final String labelStr = XMLUtilities.getValue(attrs, "label");
			// The third arguments are the defaults: axis y, pattern solid, width 1, symbol size 6.
			final String axisStr = XMLUtilities.getValue(attrs, "axis", "y");
			final String patternStr = XMLUtilities.getValue(attrs, "pattern", "solid");
			final String colourStr = XMLUtilities.getValue(attrs, "color");
			final String widthStr = XMLUtilities.getValue(attrs, "width", "1");
			final String symbolShapeStr = XMLUtilities.getValue(attrs, "symbolShape");
			final String symbolColourStr = XMLUtilities.getValue(attrs, "symbolColor");
			final String symbolSizeStr = XMLUtilities.getValue(attrs, "symbolSize", "6");
			
			DataSetDescriptor idY;
			DataSetDescriptor idX;
			try
			{
				// A bad dataset reference is wrapped in PSESAXException so it reaches the SAX
				// caller as a parse error; the original exception, with its awaiting-data flag, is
				// passed to the wrapper.
				idY = m_DataSetParser.parseDSD( idYStr, 2 );
				idX = m_DataSetParser.parseDSD ( idXStr, 2 );
			}
			catch ( InvalidDataSetException e )
			{
				throw new PSESAXException ( e );
			}
			
			String label = labelStr;
			YAxisOrientation axisOrientation = PlotXMLEnumParser.parseYAxisOrientation ( axisStr );
			LinePattern pattern = PlotXMLEnumParser.parseLinePattern ( patternStr );
			Color colour = ColourUtilities.parse ( colourStr );
			// A non-numeric width or symbol size throws NumberFormatException, which is not
			// wrapped.
			int width = Integer.parseInt( widthStr );
			SymbolShape symbolShape = PlotXMLEnumParser.parseSymbolShape ( symbolShapeStr );
			Color symbolColour = ColourUtilities.parse ( symbolColourStr );
			int symbolSize = Integer.parseInt( symbolSizeStr );
			
			Line line = new Line ( 
				idY, 
				idX, 
				label, 
				pattern, 
				colour, 
				width, 
				symbolShape, 
				symbolColour, 
				symbolSize );
			
			// An axis whose ordinal is 2 or more would make addLine throw
			// IndexOutOfBoundsException.
			m_Lines.addLine ( axisOrientation.ordinal(), line );
		}		
	}
	
	/*
	 *   Specification parser for all of an axis settings
	 */
	private static class Axes2DHandler
		extends AxesHandler
	{
		private Axis2D m_XAxis;
		private Axis2D m_YAxis;
		private Axis2D m_Y2Axis;
		
		/**
		 * 	The X-Axis settings as defined by the
		 *  specification parsed by this object,
		 *  or <code>null</code> if no X-Axis 
		 *  settings are defined.
		 */
		public Axis2D getXAxis()
		{
			return m_XAxis;
		}
		
		/**
		 * 	The primary Y-axis settings as defined by the
		 *  specification parsed by this object,
		 *  or <code>null</code> if no primary Y-Axis 
		 *  settings are defined.
		 */
		public Axis2D getYAxis()
		{
			return m_YAxis;
		}
		
		/**
		 * 	The secondary Y-axis settings as defined by the
		 *  specification parsed by this object,
		 *  or <code>null</code> if no secondary Y-Axis 
		 *  settings are defined.
		 */
		public Axis2D getY2Axis()
		{
			return m_Y2Axis;
		}		
		
		@Override
		public void endDelegation(
			String uri, 
			String local, 
			String qName)
			throws SAXException 
		{
			// The same label and number fonts apply to every axis declared inside this Axes
			// element.
			FontType labelFont = m_LabelFontHandler.getFont();
			FontType numberFont = m_NumberFontHandler.getFont();
			// A later axis tag with the same orientation replaces the earlier one.
			for ( Attributes attrs : m_AxisHandler.getAxisTags() )
			{
				Axis2D axis = createAxis2D ( labelFont, numberFont, attrs );
				String orientation = XMLUtilities.getValue(attrs, "orientation");
				if ( orientation.equals ("x") )
				{
					m_XAxis = axis;
				}
				else if ( orientation.equals ("y") )
				{
					m_YAxis = axis;
				}
				else if ( orientation.equals ("y2") )
				{
					m_Y2Axis = axis;
				}
				else
				{
					// Any orientation other than x, y or y2 aborts parsing with an unchecked
					// exception.
					throw new RuntimeException ( "Invalid axis orientation: \"" + orientation + "\"." );
				}
			}
		}				
		
		private static Axis2D createAxis2D (
			FontType labelFont,
			FontType numberFont,
			Attributes attrs ) throws PSESAXException
		{
			final String labelStr = XMLUtilities.getValue(attrs, "label");
			final String showStr = XMLUtilities.getValue(attrs, "show", "true");
			final String minStr = XMLUtilities.getValue(attrs, "min");
			final String maxStr = XMLUtilities.getValue(attrs, "max");
			final String transformStr = XMLUtilities.getValue(attrs, "transform");
			final String logStr = XMLUtilities.getValue(attrs, "log", "false");
			final String originStr = XMLUtilities.getValue(attrs, "origin");
			final String numberingStr = XMLUtilities.getValue(attrs, "numbering");
			final String ticksStr = XMLUtilities.getValue(attrs, "ticks");
			final String precisionStr = XMLUtilities.getValue(attrs, "precision");
			final String labelRotationStr = XMLUtilities.getValue(attrs, "labelRotation");

			String label = labelStr;
			boolean show = StringUtils.parseBoolean( showStr );
			Double min = StringUtils.parseDouble ( minStr );
			Double max = StringUtils.parseDouble ( maxStr );
			Transform transform;
			try
			{
				// Transform errors are wrapped in PSESAXException so the parse fails as a SAX
				// error.
				transform = Transform.parse ( transformStr );
			}
			catch ( InvalidTransformException e )
			{
				throw new PSESAXException ( e );
			}
			boolean log = StringUtils.parseBoolean ( logStr );
			Double origin = StringUtils.parseDouble ( originStr );
			Double numbering = StringUtils.parseDouble ( numberingStr );
			Double ticks = StringUtils.parseDouble ( ticksStr );
			Integer precision = StringUtils.parseInteger( precisionStr );
			LabelRotation labelRotation = PlotXMLEnumParser.parseLabelRotation( labelRotationStr );
			
			return new Axis2D( 
				labelFont,
				numberFont,
				label,
				show,
				min,
				max,
				transform,
				log,
				origin,
				numbering,
				ticks,
				precision,
				labelRotation );
		}
	}	
	
	/*
	 *   Specification parser for legend settings
	 */
	private static class Legend2DHandler
		extends LegendHandler<Legend2D>
	{
		private boolean m_FixSymbolSize;
		
		@Override
		public void startDelegation( String uri, String local,
				String qName, Attributes attrs) throws SAXException 
		{
			// The base handler reads the common legend attributes first; this only adds
			// fixSymbolSize, which defaults to false.
			super.startDelegation(uri, local, qName, attrs);
	        
	        final String fixSymbolSizeStr = XMLUtilities.getValue(attrs, "fixSymbolSize", "false");
	        m_FixSymbolSize = StringUtils.parseBoolean( fixSymbolSizeStr );
		}	
		
		@Override
		public void endDelegation(String uri, String local, String qName)
			throws SAXException 
		{				 
			// m_Show, m_Border, m_Anchor, m_Orientation and m_FontHandler come from the base
			// handler.
			setLegend ( 
				new Legend2D ( 
					m_FontHandler.getFont(),
					m_Show,
					m_Border,
					m_Anchor,
					m_Orientation,
					m_FixSymbolSize ) );			
		}
	}
	
	/*
	 *   Specification parser for horizontal and vertical grid settings.
	 *   A grid whose orientation is neither "horizontal" nor "vertical"
	 *   is ignored.
	 */
	private static class GridHandler 
		extends DelegatingHandler
	{
		private Grid m_HorizontalGrid;
		private Grid m_VerticalGrid;
		
		/**
		 * 	The horizontal grid settings as defined by the
		 *  specification parsed by this object,
		 *  or <code>null</code> if no settings
		 *  are defined.
		 */		
		public Grid getHorizontalGrid()
		{
			return m_HorizontalGrid;
		}
		
		/**
		 * 	The vertical grid settings as defined by the
		 *  specification parsed by this object,
		 *  or <code>null</code> if no settings
		 *  are defined.
		 */		
		public Grid getVerticalGrid()
		{
			return m_VerticalGrid;
		}
		
		public void startDelegation(
			String uri, 
			String local, 
			String qName, 
			Attributes attrs)
			throws SAXException 
		{
			final String incrementStr = XMLUtilities.getValue(attrs, "increment");
			final String patternStr = XMLUtilities.getValue(attrs, "pattern", "solid");
			// Grid defaults: solid pattern, black, width 1.
			final String colourStr = XMLUtilities.getValue(attrs, "color", "black");
			final String widthStr = XMLUtilities.getValue(attrs, "width", "1");
			final String orientation = XMLUtilities.getValue(attrs, "orientation");
			
			Double increment = StringUtils.parseDouble ( incrementStr );
			LinePattern pattern = PlotXMLEnumParser.parseLinePattern ( patternStr );
			Color colour = ColourUtilities.parse ( colourStr );
			// A null from ColourUtilities.parse also falls back to black, so a grid always has a
			// colour.
			if ( colour == null )
			{
				colour = Color.BLACK;
			}
			int width = Integer.parseInt( widthStr );
			Grid grid = new Grid ( 
				increment, 
				pattern, 
				colour, 
				width );
			// These are independent tests. An orientation other than horizontal or vertical builds
			// a grid and then discards it. A later grid with the same orientation replaces the
			// earlier one.
			if ( orientation.equals ( "horizontal" ) )
			{
				m_HorizontalGrid = grid;
			}
			if ( orientation.equals ( "vertical" ) )
			{
				m_VerticalGrid = grid;
			}
		}
	}		
	
	//--------------------------------------------------------------
	//	Handler-specific processing
	//--------------------------------------------------------------
	
	@Override
	public void undelegatedStartElement(
		String uri, 
		String local, 
		String qName, 
		Attributes attrs)
		throws SAXException 
	{
		// Only the Plot2D element itself is handled here; other undelegated elements are ignored.
		if ( !( local.equals ( "Plot2D" ) ) )
		{
			return;
		}	
		
		// The base handler runs first for the common plot attributes, before width and height are
		// read.
		super.undelegatedStartElement(uri, local, qName, attrs);
        
        // The pixel size defaults to 500 by 300; non-numeric values throw NumberFormatException.
        final String widthStr = XMLUtilities.getValue(attrs, "width", "500");
        final String heightStr = XMLUtilities.getValue(attrs, "height", "300");
        
        m_Width = Integer.parseInt( widthStr );
        m_Height = Integer.parseInt( heightStr );
        
        m_Axes2DHandler = new Axes2DHandler();
        m_GridHandler = new GridHandler();
        m_LineHandler = new LineHandler ( getDataSetParser() );
        m_Legend2DHandler = new Legend2DHandler();
        
		// Child elements named Axes, Grid, Line and Legend are routed to these handlers.
		addDelegate ( "Axes", m_Axes2DHandler );
		addDelegate ( "Grid", m_GridHandler );
		addDelegate ( "Line", m_LineHandler );
		addDelegate ( "Legend", m_Legend2DHandler );
	}
	
	@Override
	public void undelegatedEndElement(String uri, String local, String qName)
		throws SAXException 
	{
		if ( !( local.equals ( "Plot2D" ) ) )
		{
			return;
		}	

		// Absent sections are passed on as null. Only the line series must exist, and it always
		// does because LineHandler creates it.
		FormattedLabel header = m_HeaderHandler.getFormattedLabel();
		FormattedLabel footer = m_FooterHandler.getFormattedLabel();
		Legend2D legend = m_Legend2DHandler.getLegend();
		Axis2D xAxis = m_Axes2DHandler.getXAxis();
		Axis2D yAxis = m_Axes2DHandler.getYAxis();
		Axis2D y2Axis = m_Axes2DHandler.getY2Axis();
		MultiLineSeries lines = m_LineHandler.getLines();
		Grid hGrid = m_GridHandler.getHorizontalGrid();
		Grid vGrid = m_GridHandler.getVerticalGrid();
		
		setPlot(			
			new Plot2D(
				m_Width,
				m_Height,
				m_Border,
				header,
				footer,
				legend,
				xAxis,
				yAxis,
				y2Axis,
				lines,
				hGrid,
				vGrid ) );
	}
}
