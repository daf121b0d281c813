package valviza.gpromskit.unitspec.reports.plot;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.gpromskit.unitspec.reports.plot.enums.Legend3DStyle;
import valviza.util.StringUtils;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.PSESAXException;
import valviza.util.xml.XMLUtilities;

/**
 * <b>Plot3DHandler</b>
 *
 * This class handles the parsing of tags defining a Plot3D object
 *
 */
public class Plot3DHandler extends PlotHandler<Plot3D>
{
	private SurfaceHandler m_SurfaceHandler;
	private Axes3DHandler m_Axes3DHandler;
	private Legend3DHandler m_Legend3DHandler;
	private Rotation3DHandler m_Rotation3DHandler;

	/**
	 * <p>Constructor. Passes param to super.</p>
	 *
	 * @param dataSetParser
	 */
	public Plot3DHandler(DataSetParser dataSetParser)
	{
		super(dataSetParser);
	}

	/**
	 * <b>SurfaceHandler</b>
	 *
	 * This class handles the parsing of tags defining a Surface object
	 *
	 */
	private static class SurfaceHandler extends DelegatingHandler
	{
		private Surface m_Surface;
		private final DataSetParser m_DataSetParser;

		/**
		 * <p>Constructor.</p>
		 *
		 * @param dataSetParser
		 * 		The data set parser to be used to find the DataSets that are
		 * 		to be used.
		 */
		public SurfaceHandler(DataSetParser dataSetParser)
		{
			super();
			m_DataSetParser = dataSetParser;
		}

		/**
		 * @return
		 * 		The <code>Surface</code> object representing the parsed tags
		 */
		public Surface getSurface()
		{
			return m_Surface;
		}

		/**
		 * <p>The <b>Surface</b> tag stores a DataSet's
		 * <b>id</b>, and attributes defining what aspects of the
		 * <b>Surface</b> are to be drawn: <b>mesh</b>, <b>shade</b>,
		 * <b>contours</b>, and <b>zones</b></p>
		 *
		 */
		public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
		{
			String idStr = attrs.getValue(PlotTagsAndAttributes.ID_ATTR);
			// Each drawing flag defaults to "true" when its attribute is absent, so only an
			// explicit value can turn one off.
			String meshStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.MESH_ATTR, "true");
			String shadeStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.SHADE_ATTR, "true");
			String contoursStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.CONTOURS_ATTR, "true");
			String zonesStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.ZONES_ATTR, "true");

			DataSetDescriptor id;

			try
			{
				// The domain count must be at least one; a parse failure and an empty descriptor
				// both reach the caller as a PSESAXException.
				id = m_DataSetParser.parseDSD(idStr, 3);

				if (id.getDimensions().length < 1)
				{
					throw new PSESAXException("\"" + id + "\" cannot be plotted because there are too few domains.");
				}
			}
			catch (InvalidDataSetException e)
			{
				throw new PSESAXException(e);
			}

			boolean mesh = StringUtils.parseBoolean(meshStr);
			boolean shade = StringUtils.parseBoolean(shadeStr);
			boolean contours = StringUtils.parseBoolean(contoursStr);
			boolean zones = StringUtils.parseBoolean(zonesStr);

			// m_Surface stays null until a Surface tag has been seen, and getSurface returns that
			// null.
			m_Surface = new Surface(id, mesh, shade, contours, zones);
		}
	}

	/**
	 * <b>Axes3DHandler</b>
	 *
	 * This class handles the parsing of tags defining x, y, and z axes
	 *
	 */
	private static class Axes3DHandler extends AxesHandler
	{
		private Axis3D m_XAxis;
		private Axis3D m_YAxis;
		private Axis3D m_ZAxis;

		/**
		 * @return
		 * 		The <code>Axis3D</code> object representing the x axis
		 */
		public Axis3D getXAxis()
		{
			return m_XAxis;
		}

		/**
		 * @return
		 * 		The <code>Axis3D</code> object representing the y axis
		 */
		public Axis3D getYAxis()
		{
			return m_YAxis;
		}

		/**
		 * @return
		 * 		The <code>Axis3D</code> object representing the z axis
		 */
		public Axis3D getZAxis()
		{
			return m_ZAxis;
		}

		/**
		 * By the time this method is invoked, all axis tags needed have
		 * been parsed
		 */
		@Override
		public void endDelegation(String uri, String local, String qName) throws SAXException
		{
			FontType labelFont = m_LabelFontHandler.getFont();
			FontType numberFont = m_NumberFontHandler.getFont();
			List<Attributes> axisTags = m_AxisHandler.getAxisTags();

			// Axis tags are applied in document order, so a later tag with the same orientation
			// replaces an earlier one. An orientation with no tag leaves its axis null.
			for (Attributes attrs : axisTags)
			{
				// The axis is built before its orientation is checked, so a bad transform is
				// reported ahead of a bad orientation.
				Axis3D axis = Axes3DHandler.createAxis3D(labelFont, numberFont, attrs);
				String orientation = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.ORIENTATION_ATTR);

				// The comparison is case-sensitive: "X" is rejected.
				if (orientation.equals("x"))
				{
					m_XAxis = axis;
				}
				else if (orientation.equals("y"))
				{
					m_YAxis = axis;
				}
				else if (orientation.equals("z"))
				{
					m_ZAxis = axis;
				}
				else
				{
					// Any orientation other than "x", "y" or "z" aborts the parse.
					throw new RuntimeException("Invalid axis orientation: \"" + orientation + "\".");
				}
			}
		}

		private static Axis3D createAxis3D(FontType labelFont, FontType numberFont, Attributes attrs) throws PSESAXException
		{
			String labelStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.LABEL_ATTR);
			String showStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.SHOW_ATTR, "true");
			// min and max have no default, unlike show and scale.
			String minStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.MIN_ATTR);
			String maxStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.MAX_ATTR);
			String transformStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.TRANSFORM_ATTR);
			// The scale defaults to "1.0" when the attribute is absent.
			String scaleStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.SCALE_ATTR, "1.0");

			String label = labelStr;
			boolean show = StringUtils.parseBoolean(showStr);
			Double min = StringUtils.parseDouble(minStr);
			Double max = StringUtils.parseDouble(maxStr);
			Transform transform;

			try
			{
				transform = Transform.parse(transformStr);
			}
			catch (InvalidTransformException e)
			{
				throw new PSESAXException(e);
			}

			Double scale = StringUtils.parseDouble(scaleStr);

			return new Axis3D(labelFont, numberFont, label, show, min, max, transform, scale);
		}
	}

	/**
	 * <b>Legend3DHandler</b>
	 *
	 * This class handles the parsing of Legends associated with
	 * Plot3D objects
	 *
	 */
	private static class Legend3DHandler extends LegendHandler<Legend3D>
	{
		private Legend3DStyle m_Style;

		/**
		 * <p>Overridden so that the style attribute can be handled in addition to the
		 * attributes parsed by super's version of this method.</p>
		 */
		@Override
		public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
		{
			// The super call must run first: it sets m_Show, m_Border, m_Anchor, m_Orientation and
			// m_FontHandler, which endDelegation reads.
			super.startDelegation(uri, local, qName, attrs);

			// The style defaults to "continuous". Text other than "stepped" or "continuous" makes
			// the enum parser throw IllegalArgumentException.
			String styleStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.STYLE_ATTR, "continuous");

			m_Style = PlotXMLEnumParser.parseLegend3DStyle(styleStr);		
		}
		
		/**
		 * By the time this method is invoked, the "Legend" tag (with all
		 * attributes declared by this class) and its child Font tag will have
		 * been seen.
		 */
		@Override
		public void endDelegation(String uri, String local, String qName) throws SAXException
		{
			setLegend(new Legend3D(m_FontHandler.getFont(), m_Show, m_Border, m_Anchor, m_Orientation, m_Style));
		}
	}

	/**
	 * <b>Rotation3DHandler</b>
	 *
	 * This class handles the parsing of the tag defining the rotation
	 * of the plot about the X, Y, and Z axes
	 *
	 */
	private static class Rotation3DHandler extends DelegatingHandler
	{
		private Rotation3D m_Rotation;

		/**
		 * @return
		 * 		The <b>Rotation3D</b> that represents the parsed XML.
		 */
		public Rotation3D getRotation()
		{
			return m_Rotation;
		}

		public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
		{
			// A missing rotation component is taken as 0.0. Malformed text makes
			// Double.parseDouble throw NumberFormatException.
			String xStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.X_ATTR, "0.0");
			String yStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.Y_ATTR, "0.0");
			String zStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.Z_ATTR, "0.0");

			double x = Double.parseDouble(xStr);
			double y = Double.parseDouble(yStr);
			double z = Double.parseDouble(zStr);

			m_Rotation = new Rotation3D(x, y, z);
		}
	}

	/**
	 * Handles the start of a Plot3D tag; tags with any other local name
	 * are ignored.
	 */
	@Override
	public void undelegatedStartElement(String uri, String local, String qName, Attributes attrs) throws SAXException
	{
		if (!local.equals(PlotTagsAndAttributes.PLOT3D_TAG))
			return;

		// The super call reads the border and registers the Header and Footer delegates that
		// undelegatedEndElement reads.
		super.undelegatedStartElement(uri, local, qName, attrs);

		// The size defaults to 600 by 400. Integer.parseInt rejects decimal text such as "600.0"
		// with a NumberFormatException.
		String widthStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.WIDTH_ATTR, "600");
		String heightStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.HEIGHT_ATTR, "400");

		m_Width = Integer.parseInt(widthStr);
		m_Height = Integer.parseInt(heightStr);

		// Child handlers are created anew at each Plot3D start tag, before their tags can appear.
		m_SurfaceHandler = new SurfaceHandler(getDataSetParser());
		m_Axes3DHandler = new Axes3DHandler();
		m_Legend3DHandler = new Legend3DHandler();
		m_Rotation3DHandler = new Rotation3DHandler();

		// These literals must equal SURFACE_TAG and AXES_TAG, or those child tags go unhandled.
		addDelegate("Surface", m_SurfaceHandler);
		addDelegate("Axes", m_Axes3DHandler);
		addDelegate(PlotTagsAndAttributes.LEGEND_TAG, m_Legend3DHandler);
		addDelegate(PlotTagsAndAttributes.ROTATION_TAG, m_Rotation3DHandler);
	}

	/**
	 * By the time this method is invoked, all content needed must have
	 * been parsed
	 * 
	 */
	@Override
	public void undelegatedEndElement(String uri, String local, String qName) throws SAXException
	{
		if (!local.equals(PlotTagsAndAttributes.PLOT3D_TAG))
			return;

		// Any child tag that never appeared yields null here, and that null is passed straight
		// into Plot3D.
		FormattedLabel header = m_HeaderHandler.getFormattedLabel();
		FormattedLabel footer = m_FooterHandler.getFormattedLabel();
		Legend3D legend = m_Legend3DHandler.getLegend();
		Axis3D xAxis = m_Axes3DHandler.getXAxis();
		Axis3D yAxis = m_Axes3DHandler.getYAxis();
		Axis3D zAxis = m_Axes3DHandler.getZAxis();
		Surface surface = m_SurfaceHandler.getSurface();
		Rotation3D rotation = m_Rotation3DHandler.getRotation();

		setPlot(new Plot3D(
			m_Width,
			m_Height,
			m_Border,
			header,
			footer,
			legend,
			xAxis,
			yAxis,
			zAxis,
			surface,
			rotation));
	}
}
