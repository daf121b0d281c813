/*
 * Reads and writes a table style as an XML Style element that carries boolean, font-size and
 * colour attributes plus a nested Border element. When parsing, startDelegation builds the style
 * from the element's attributes, and the nested border handler stores any parsed border in a
 * field. endDelegation then copies that border onto the style, passes the result to the subclass
 * through processValueTableStyle, and clears both fields ready for the next element. writeXML
 * emits the same attribute names, so a written style can be read back.
 */
package valviza.gpromskit.flowsheeting;

import java.awt.Color;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.commonkit.models.NodeBorderModel;
import valviza.util.gui.ColourUtilities;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.PSEXMLWriter;

public abstract class ValueTableStyleHandler extends DelegatingHandler {
    public static final String STYLE_TAG = "Style";
    public static final String SHOW_ORIGIN_ATTR = "showOriginIndicator";
    public static final String FONT_AUTOSCALE_ATTR = "autoscale";
    public static final String FONT_OVERRIDE_ATTR = "overrideFont";
    public static final String FONT_OVERRIDE_SIZE_ATTR = "fontSize";
    public static final String SHOW_VARIABLE_NAMES_ATTR = "showVariableNames";
    public static final String SHOW_UOM_ATTR = "uom";
    public static final String DRAW_GRID_ATTR = "grid";  
    public static final String BACKGROUND_ATTR = "background";
    /**
     * Set by the Border delegate between startDelegation and endDelegation; it stays null when the
     * element has no Border child.
     */
    private NodeBorderModel m_Border;
    
    /**
     * Version stamped by writeXML; reading a Style with a higher version fails.
     */
    private static final int CURRENT_VERSION = 1;
    
    private ValueTableStyle m_Style;
    
    protected ValueTableStyleHandler() {
        super();
        
        // The anonymous handler only keeps the parsed border model, so endDelegation can apply it
        // once the Style element closes.
        addDelegate("Border",
                new FsNodeBorderHandler() {
            @Override
            public void processNodeBorder(NodeBorderModel model) {
                m_Border = model;
            }
        });
    }
    
    public abstract void processValueTableStyle(ValueTableStyle style);

    public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {
        int version = getVersion(attrs);
        // The version is checked before any attribute is read, so a newer file is rejected without
        // building a partial style.
        if(version > CURRENT_VERSION)
            throw new IncompatibleVersionException(STYLE_TAG, CURRENT_VERSION, version);
        
        m_Style = createStyle(attrs);
    }
    
    @Override
    public void endDelegation(String uri, String local, String qName) throws SAXException {
        // Without a Border child, the style keeps the default border set by the ValueTableStyle
        // constructor.
        if(m_Border != null)
            applyBorderToStyle(m_Border, m_Style);
        processValueTableStyle(m_Style);
        // Clearing both fields stops a later Style element from inheriting this element's border
        // or style.
        m_Style = null;
        m_Border = null;
    }
    
    /**
     * 
     * @param attrs the attributes to parse
     * @return a new ValueTableStyle object created from the attributes
     */
    public static ValueTableStyle createStyle(Attributes attrs) {
        ValueTableStyle style = new ValueTableStyle();
        
        // Absent attributes do not all default the same way: names, grid, origin indicator and
        // font override become true, while units and autoscale become false; any value other than
        // "true" gives false.
        String showVarNames = attrs.getValue(SHOW_VARIABLE_NAMES_ATTR);
        style.setDisplayingAttributeNames((showVarNames == null) || showVarNames.equals("true"));
       
        String uom = attrs.getValue(SHOW_UOM_ATTR);
        // A missing uom gives false, which differs from the constructor's default of true.
        style.setDisplayingUnitsOfMeasurement("true".equals(uom));
        
        String grid = attrs.getValue(DRAW_GRID_ATTR);
        style.setDisplayingGridLines((grid == null) || grid.equals("true"));
        
        Color background = ColourUtilities.parse(attrs.getValue(BACKGROUND_ATTR));
        // A null parse result falls back to the same default colour the constructor uses.
        if(background == null)
            background = ColourUtilities.TRANSPARENT_BLACK;
        // setBackgroundColour throws IllegalArgumentException for any alpha other than 0 or 255,
        // so a partly transparent colour aborts parsing.
        style.setBackgroundColour(background);
        
        String showOriginIndicator = attrs.getValue(SHOW_ORIGIN_ATTR);
        style.setDisplayingOriginIndicator((showOriginIndicator == null) || showOriginIndicator.equals("true"));
        
        String fontAutoScale = attrs.getValue(FONT_AUTOSCALE_ATTR);
        style.setAutoScale("true".equals(fontAutoScale));
        
        String fontOverride = attrs.getValue(FONT_OVERRIDE_ATTR);
        style.setOverrideDefaultFontSize((fontOverride == null) || fontOverride.equals("true"));
        
        String fontOverrideSize = attrs.getValue(FONT_OVERRIDE_SIZE_ATTR);
        int fontSize = 12;
        // A non-numeric value throws NumberFormatException; setFontSize then clamps the number, so
        // "5000" becomes 1638 and "0" becomes 1.
        if(fontOverrideSize != null)
            fontSize = Integer.parseInt(fontOverrideSize);
        style.setFontSize(fontSize);
        
        return style;
    }
    
    /**
     * Applies the settings in the border model to the table style border.
     * 
     * @param nodeBorder NodeBorderModel containing the new border details.
     * @param style ValueTableStyle to be modified
     */
    public static void applyBorderToStyle(NodeBorderModel nodeBorder, ValueTableStyle style) {
        if(nodeBorder != null) {
            // The style has no border setter, so its existing border model is updated field by
            // field instead of being replaced.
            NodeBorderModel tableStyleBorder = style.getBorder();
            tableStyleBorder.setStyle(nodeBorder.getStyle());
            tableStyleBorder.setWidth(nodeBorder.getWidth());
            tableStyleBorder.setLineColour(nodeBorder.getLineColour());
            tableStyleBorder.setShadowColour(nodeBorder.getShadowColour());
        }
    }
    
    public static void writeXML(PSEXMLWriter writer, ValueTableStyle style) throws IOException {
        AttributesImpl attrs = new AttributesImpl();
        PSEXMLWriter.addAttr(attrs, "version", CURRENT_VERSION);
        // Unboxing requires every property to be non-null, so a style from collate whose values
        // differed cannot be written until those properties are set.
        PSEXMLWriter.addAttr(attrs, FONT_AUTOSCALE_ATTR, style.isAutoScale().booleanValue());
        PSEXMLWriter.addAttr(attrs, SHOW_ORIGIN_ATTR, style.isDisplayingOriginIndicator().booleanValue());
        PSEXMLWriter.addAttr(attrs, FONT_OVERRIDE_ATTR, style.isOverrideDefaultFontSize().booleanValue());
        PSEXMLWriter.addAttr(attrs, FONT_OVERRIDE_SIZE_ATTR, style.getFontSize().intValue());

        PSEXMLWriter.addAttr(attrs, SHOW_VARIABLE_NAMES_ATTR, style.isDisplayingAttributeNames().booleanValue());
        PSEXMLWriter.addAttr(attrs, SHOW_UOM_ATTR, style.isDisplayingUnitsOfMeasurement().booleanValue());
        PSEXMLWriter.addAttr(attrs, DRAW_GRID_ATTR, style.isDisplayingGridLines().booleanValue());
        // The background is omitted when fully transparent; on reading, the missing attribute
        // falls back to the default.
        if(style.getBackgroundColour().getAlpha() != 0)
            PSEXMLWriter.addAttr(attrs, BACKGROUND_ATTR, ColourUtilities.toString(style.getBackgroundColour()));

        writer.startElement(ValueTableStyleHandler.STYLE_TAG, attrs);
        
        // The border is written as a child element, matching the Border delegate used when
        // reading.
        FsNodeBorderHandler.writeXML(writer, style.getBorder());
        
        writer.endElement(ValueTableStyleHandler.STYLE_TAG);
    }
    
}
