package valviza.gpromskit.unitspec.reports.plot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import valviza.gpromskit.unitspec.reports.plot.enums.LegendAnchor;
import valviza.gpromskit.unitspec.reports.plot.enums.LegendOrientation;
import valviza.util.StringUtils;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.XMLUtilities;

/**
 * <p>The super Handler for creating Plot objects</p>
 *
 */
public abstract class PlotHandler<T extends Plot> extends DelegatingHandler
{
	private final DataSetParser m_DataSetParser;

	private T m_Plot;

	/**
	 * The base class never sets width and height; the subclass reads them from its own tag.
	 */
	protected int m_Width;
	protected int m_Height;
	protected boolean m_Border;

	/**
	 * Both handlers are null until a plot start tag is seen.
	 */
	protected FormattedLabelHandler m_HeaderHandler;
	protected FormattedLabelHandler m_FooterHandler;

	/**
	 * Constructor to be called by subclasses. Assigns <code>dataSetParser</code>
	 * to <code>m_DataSetParser</code>
	 *
	 * @param dataSetParser 
	 * 		The <code>DataSetParser</code> (or an extension thereof) that is 
	 * 		to be used to parse <code>DataSetDescriptor</code>s 
	 */
	protected PlotHandler(DataSetParser dataSetParser)
	{
		m_DataSetParser = dataSetParser;
	}

	/**
	 * Returns <code>m_DataSetParser</code> for use by subclasses
	 * 
	 * @return
	 * 		The <code>DataSetParser</code> or extension to be used for
	 * 		parsing <code>DataSetDescriptors</code>
	 */
	protected DataSetParser getDataSetParser()
	{
		return m_DataSetParser;
	}

	/**
	 * @return
	 * 		The parsed Plot
	 */
	public T getPlot()
	{
		return m_Plot;
	}

	/**
	 * This method exists to allow subclasses to set a subclass of Plot for
	 * the field <code>m_Plot</code>. The type parameter <code>T</code>
	 * must extend Plot.
	 *
	 * @param plot 
	 * 		The parsed plot to be assigned
	 */
	protected void setPlot(T plot)
	{
		m_Plot = plot;
	}

	/**
	 * <p>Override of the super method of the same name. Takes attributes parsed out
	 * of the tag and sets field values. Also instantiates all <code>DelegatingHandler</code>s
	 * that may be needed to parse out inner tags and calls <code>addDelegate()</code> for
	 * each one.</p>
	 *
	 * <p><b>Notes:</b></p>
	 *
	 * <p>Instantiates:</p>
	 * <ul>
	 * 	<li><code>m_HeaderHandler</code></li>
	 * 	<li><code>m_FooterHandler</code></li>
	 * </ul>
	 *
	 */
	@Override
	public void undelegatedStartElement(String uri, String local, String qName, Attributes attrs) throws SAXException
	{
		// Both plot tags are accepted, so the shared attributes are read for either subclass. Each
		// subclass filters for its own tag before calling this.
		if (!local.equals("Plot2D") && !local.equals("Plot3D"))
			return;

		// The border defaults to "false" when the attribute is absent.
		String borderStr = XMLUtilities.getValue(attrs, "border", "false");

		m_Border = StringUtils.parseBoolean(borderStr);

		m_HeaderHandler = new FormattedLabelHandler();
		m_FooterHandler = new FormattedLabelHandler();

		addDelegate(PlotTagsAndAttributes.HEADER_TAG, m_HeaderHandler);
		addDelegate(PlotTagsAndAttributes.FOOTER_TAG, m_FooterHandler);
	}

	/**
	 * <p><b>AxesHandler</b></p>
	 *
	 * <p>A super to support the parsing of axes tags</p>
	 *
	 */
	public abstract static class AxesHandler extends DelegatingHandler
	{
		/**
		 * Subclasses read these handlers in endDelegation. They are null until startDelegation
		 * runs.
		 */
		protected FontHandler m_LabelFontHandler;
		protected FontHandler m_NumberFontHandler;
		protected AxisHandler m_AxisHandler;

		/**
		 * Instantiates and attaches <code>DelegatingHandler</code>s to
		 * be able to parse font and axis tags.
		 * <p><b>AxesHandler</b> delegates parsing to these other
		 * <code>DelegatingHandler</code>s when the matching tags
		 * are encountered</p>
		 *
		 */
		public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
		{
			m_LabelFontHandler = new FontHandler();
			m_NumberFontHandler = new FontHandler();
			// A new AxisHandler is made for each Axes element, so collected Axis tags never carry
			// over between elements.
			m_AxisHandler = new AxisHandler();

			addDelegate("LabelFont", m_LabelFontHandler);
			addDelegate("NumberFont", m_NumberFontHandler);
			addDelegate("Axis", m_AxisHandler);
		}
	}

	/**
	 * <p><b>AxisHandler</b></p>
	 *
	 * <p>A simple super for creating axes. Subclasses must extract
	 * the attributes they need</p>
	 *
	 */
	public static class AxisHandler extends DelegatingHandler
	{
		private final List<Attributes> m_AxisTags;

		public AxisHandler()
		{
			m_AxisTags = new ArrayList<>();
		}

		public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
		{
			// The attributes are copied because a SAX parser may reuse the Attributes object once
			// the callback returns.
			m_AxisTags.add(new AttributesImpl(attrs));
		}

		public List<Attributes> getAxisTags()
		{
			// This is a read-only view of the live list, so tags added later still show through
			// it.
			return Collections.unmodifiableList(m_AxisTags);
		}
	}

	/**
	 * <p><b>FormattedLabelHandler</b></p>
	 *
	 * <p>Parses:
	 * <ul>
	 * 	<li>Header tags</li>
	 * 	<li>Footer tags</li>
	 * </ul>
	 * </p>
	 *
	 * <p>Defines what is needed to parse a formatted label</p>
	 *
	 */
	public static class FormattedLabelHandler extends DelegatingHandler
	{
		//parsed objects
		private FormattedLabel m_FormattedLabel;

		//field holders
		private String m_Label;
		private FontHandler m_FontHandler;

		/**
		 * <p>Tries to parse the label attribute immediately. It also instantiates
		 * a member <code>FontHandler</code> to allow font parsing and calls
		 * <code>addDelegate</code> to facilitate the font parse</p>
		 */
		public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
		{
			// Attributes.getValue returns null when the label is absent, so the FormattedLabel may
			// carry a null label.
			m_Label = attrs.getValue(PlotTagsAndAttributes.LABEL_ATTR);

			m_FontHandler = new FontHandler();

			addDelegate(PlotTagsAndAttributes.FONT_TAG, m_FontHandler);
		}

		/**
		 * <p>Makes a <code>FormattedLabel</code> from the parsed data</p>
		 */
		@Override
		public void endDelegation(String uri, String local, String qName) throws SAXException
		{
			m_FormattedLabel = new FormattedLabel(m_FontHandler.getFont(), m_Label);
		}

		public FormattedLabel getFormattedLabel()
		{
			return m_FormattedLabel;
		}
	}

	/**
	 * <p><b>LegendHandler</b></p>
	 *
	 * <p>Provides a super from which concrete subclasses can be built
	 * for parsing Legend objects</p>
	 *
	 */
	public abstract static class LegendHandler<T extends Legend> extends DelegatingHandler
	{
		/**
		 * This stays null until a subclass calls setLegend, usually from endDelegation.
		 */
		private T m_Legend;

		protected boolean m_Show;
		protected boolean m_Border;
		protected LegendAnchor m_Anchor;
		protected LegendOrientation m_Orientation;
		protected FontHandler m_FontHandler;

		/**
		 * <p>Gets the <code>Legend</code> that has been parsed</p>
		 *
		 * @return
		 * 		The <code>Legend</code> that has been parsed
		 */
		public T getLegend()
		{
			return m_Legend;
		}

		/**
		 * Sets the <code>Legend</code> that has been parsed
		 *
		 * @param legend
		 * 		The legend that has been parsed
		 */
		protected void setLegend(T legend)
		{
			m_Legend = legend;
		}

		/**
		 * <p>Parses attributes of the Legend.</p>
		 *
		 * <p><b>Notes:</b></p>
		 *
		 * <p>Instantiates:</p>
		 * <ul>
		 * 	<li><code>m_FontHandler</code></li>
		 * </ul>
		 *
		 */
		public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
		{
			// show defaults to true and border to false.
			String showStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.SHOW_ATTR, "true");
			String borderStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.BORDER_ATTR, "false");
			// Anchor and orientation have no default. A null string parses to a null enum, while
			// unknown text throws IllegalArgumentException.
			String anchorStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.ANCHOR_ATTR);
			String orientationStr = XMLUtilities.getValue(attrs, PlotTagsAndAttributes.ORIENTATION_ATTR);

			m_Show = StringUtils.parseBoolean(showStr);
			m_Border = StringUtils.parseBoolean(borderStr);
			m_Anchor = PlotXMLEnumParser.parseLegendAnchor(anchorStr);
			m_Orientation = PlotXMLEnumParser.parseLegendOrientation(orientationStr);

			m_FontHandler = new FontHandler();

			addDelegate(PlotTagsAndAttributes.FONT_TAG, m_FontHandler);
		}
	}
}
