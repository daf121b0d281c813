package valviza.gpromskit.flowsheeting;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.NodeBorderModel;
import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.TransformHandler;
import valviza.gpromskit.util.ModelAttributeDescriptor;
import valviza.gpromskit.util.ModelAttributePathValidator;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

/**
 * A value display sized by its content: it is not user-resizable, and updateSize sets the scale
 * terms of its transform.
 */
public class ValueTable extends AbstractValueDisplay
{

	private static final int DEFAULT_FONT_SIZE = 12;
	private static final int DEFAULT_FONT_STYLE = Font.BOLD;
	private static final String DEFAULT_FONT_NAME = "SansSerif";
	private static final Dimension DEFAULT_SIZE = new Dimension(360, 80);

	private Font m_Font = new Font(DEFAULT_FONT_NAME, DEFAULT_FONT_STYLE, DEFAULT_FONT_SIZE);

	private final ValueTableStyle m_Style;
	private ValueTableOrigin m_Origin = null;

	/**
	 * true if our transform has already been adjusted to account for the current set of values, font size, etc.
	 */
	private boolean m_TransformUpToDate = false;

	public ValueTable()
	{
		// Starts with no variables and a default size of 360 by 80.
		this(Collections.<ModelAttributeDescriptor> emptyList(), AffineTransform.getScaleInstance(DEFAULT_SIZE.width, DEFAULT_SIZE.height),
				new ValueTableStyle());
	}

	public ValueTable(List<ModelAttributeDescriptor> variables, ValueTableStyle style)
	{
		this(variables, AffineTransform.getScaleInstance(DEFAULT_SIZE.width, DEFAULT_SIZE.height), style);
	}

	public ValueTable(List<ModelAttributeDescriptor> variables, AffineTransform transform)
	{
		this(variables, transform, new ValueTableStyle());
	}

	public ValueTable(List<ModelAttributeDescriptor> variables, AffineTransform transform, ValueTableStyle style)
	{
		super(variables, transform);
		m_Style = style;
		// Any style property change fires a changed event, which also marks the transform as
		// needing a resize.
		addStyleListener();
	}

	public ValueTable(ValueTable table)
	{
		super(table);
		// The style is copied so edits to one table do not show in the other; the listener goes on
		// the copy's own style.
		m_Style = new ValueTableStyle(table.getStyle());
		addStyleListener();
		// Font instances are immutable, so the reference is shared.
		m_Font = table.m_Font;
		setDescriptors(table.getDescriptors());
	}

	private void addStyleListener()
	{
		m_Style.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				fireChangedEvent();
			}
		});
	}

	public ValueTableStyle getStyle()
	{
		return m_Style;
	}

	@Override
	public boolean isResizable()
	{
		return false;
	}

	public void setOrigin(ValueTableOrigin origin)
	{
		// Identity comparison; setting the same origin fires no event.
		if (m_Origin != origin) {
			m_Origin = origin;
			fireChangedEvent();
		}
	}

	public ValueTableOrigin getOrigin()
	{
		return m_Origin;
	}

	public Font getFont()
	{
		float size;
		if (getStyle().isOverrideDefaultFontSize()) {
			// The style size is truncated to an int, e.g. 10.7 becomes 10.
			size = getStyle().getFontSize().intValue();
		} else {
			size = FlowsheetPreferences.getFontSize();
		}
		// Only the size varies; the family and style remain those of m_Font, bold SansSerif by
		// default.
		return m_Font.deriveFont(size);
	}

	public List<ModelAttributeDescriptor> getAbsoluteDescriptors()
	{
		if (m_Origin == null) {
			return super.getDescriptors();
		}

		// TODO: For now just pick the first origin prefix. We will need to
		// provide a better way to provide multiple sub-flowsheet values
		List<ModelAttributeDescriptor> relativeDescs = super.getDescriptors();
		List<ModelAttributeDescriptor> absoluteDescs = new ArrayList<ModelAttributeDescriptor>();
		for (final ModelAttributeDescriptor desc : relativeDescs) {
			// Throws if the origin has no prefixes. Prefix and path are joined with no separator,
			// e.g. "A" and "B" give "AB", so any separator must already be in one of them.
			String path = m_Origin.getPathPrefixes().get(0) + desc.path;
			absoluteDescs.add(new ModelAttributeDescriptor(path, desc.label, desc.numberFormat));
		}

		return absoluteDescs;
	}

	@Override
	public void writeXML(PSEXMLWriter writer, BaseModelEntity model, Map<ConnectionPoint, Integer> connectionPointIdMap, WriteContext context) throws IOException
	{
		AttributesImpl attrs = new AttributesImpl();
		// Current files store the style as a child element instead of as attributes.
		PSEXMLWriter.addAttr(attrs, "version", ValueTableHandler.CURRENT_VERSION);
		PSEXMLWriter.addAttr(attrs, "layer", model.getLayer(this).getName());
		PSEXMLWriter.addAttr(attrs, "zorder", getZOrder());
		if (m_Origin != null) {
			// The origin is stored by ID; on reading, the handler passes that ID to
			// nonFunctionalCreated.
			PSEXMLWriter.addAttr(attrs, ValueTableHandler.ORIGIN_ATTR, m_Origin.getID());
		}
		writer.startElement(ValueTableHandler.VALUE_TABLE_TAG, attrs);
		TransformHandler.writeXML(writer, getTransform());
		for (final ModelAttributeDescriptor desc : getDescriptors()) {
			attrs = new AttributesImpl();
			PSEXMLWriter.addAttr(attrs, ValueTableHandler.PATH_ATTR, desc.path);
			PSEXMLWriter.addAttr(attrs, ValueTableHandler.LABEL_ATTR, desc.label);
			// The format attribute is omitted when unusable; on reading, a missing or unrecognised
			// format becomes USE_DEFAULT.
			if (PSENumberFormat.isUsable(desc.numberFormat)) {
				PSEXMLWriter.addAttr(attrs, ValueTableHandler.NUMBER_FORMAT_ATTR, desc.numberFormat.getFormatString());
			}
			writer.emptyElement(ValueTableHandler.VARIABLE_TAG, attrs);
		}
		ValueTableStyleHandler.writeXML(writer, getStyle());
		writer.endElement(ValueTableHandler.VALUE_TABLE_TAG);
	}

	@Override
	public String getXMLTag()
	{
		return ValueTableHandler.VALUE_TABLE_TAG;
	}

	@Override
	public XMLHandlerDelegate createXMLHandler(FsNonFunctionalNode.FsNonFunctionalHandler handler)
	{
		return new ValueTableHandler(handler);
	}

	@Override
	public List<? extends FsElement> getAssociations()
	{
		// The origin is reported as an association only while its indicator is displayed.
		if (m_Origin != null && getStyle().isDisplayingOriginIndicator()) {
			return Collections.singletonList(m_Origin);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Checks if our transform is already up to date. If not, updates the transform to account for the given required size.
	 */
	public void updateSize(Dimension dim)
	{
		// Resizes at most once per change; fireChangedEvent and fontSizeChanged re-arm it.
		if (m_TransformUpToDate) {
			return;
		}

		// Set before setTransform: if that leads to a changed event that clears the flag, the next
		// call finds an equal transform and stops.
		m_TransformUpToDate = true;
		AffineTransform transform = getTransform();
		/*
		 * This transform assumes that our internal shape is the unit rectangle and just performs scaling and translation operations on it.
		 * The translations and the shear terms are preserved; the scale factors are set to the given dimensions.
		 */
		AffineTransform updated = new AffineTransform(dim.width, transform.getShearY(), transform.getShearX(), dim.height, transform.getTranslateX(),
				transform.getTranslateY());
		if (!transform.equals(updated)) {
			setTransform(updated);
		}
	}

	public void fontSizeChanged()
	{
		m_TransformUpToDate = false;
	}

	@Override
	protected void fireChangedEvent()
	{
		m_TransformUpToDate = false;
		super.fireChangedEvent();
	}

	@Override
	public Rectangle getBounds()
	{
		return getTransform().createTransformedShape(FsNode.UNIT_AREA).getBounds();
	}

	@Override
	public void setBorder(NodeBorderModel border)
	{
		// The border lives in the style; values are copied into that existing object instead of
		// replacing it. A null border throws.
		NodeBorderModel thisBorder = getStyle().getBorder();
		thisBorder.setStyle(border.getStyle());
		thisBorder.setWidth(border.getWidth());
		thisBorder.setLineColour(border.getLineColour());
		thisBorder.setShadowColour(border.getShadowColour());
	}

	@Override
	public NodeBorderModel getBorder()
	{
		return m_Style.getBorder();
	}

	/**
	 * Returns a new validator for user-specified model attribute paths for the specified flowsheet.
	 * <p>
	 * The purpose of the validator is to ensure that attributes of graphics can only be set to values that are valid for that model (subflowsheet). It is
	 * not possible to define what a valid value is so we do the next best thing - allow the user to choose only one of a valid set of paths.
	 */
	public static ModelAttributePathValidator getPathValidatorFor(Flowsheet flowsheet, ValueTableOrigin origin)
	{
		// Without an origin, paths are validated with no prefix.
		if (origin == null) {
			return new ModelAttributePathValidator(flowsheet, null);
		}

		// TODO: For now just pick the first origin prefix. We will need to
		// provide a better way to provide multiple sub-flowsheet values
		return new ModelAttributePathValidator(flowsheet, origin.getPathPrefixes().get(0));
	}

	public void refresh()
	{
		fireChangedEvent();
	}
}
