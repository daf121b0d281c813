package valviza.gpromskit.flowsheeting;

import java.awt.Color;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.ColourParserDelegate;
import valviza.commonkit.models.IncompatibleVersionException;
import valviza.commonkit.models.NodeBorderModel;
import valviza.util.Debug;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.PSEXMLWriter;

/**
 * This class defines the XML parsers used to rebuild the Border model
 * <br>
 * <br>
 * The following is a commented Schematic for the Border representation in the gPROMS data file<br>
 * Tags in Classed Fonts must be implemented in the models&nbsp;&nbsp;Inherited / Delegated are not necessary to implement <br>
 * <br>
 * Border Inherits XMLDelegate
 * <div style="margin-left:20px">
 * style:string <br>
 * width:int
 * </div>
 * lineColour Inherits XMLDelegate<br>
 * <div style="margin-left:20px">
 * &lt;Colour&gt;<br>
 * </div>
 * shadowColour Inherits XMLDelegate<br>
 * <div style="margin-left:20px">
 * &lt;Colour&gt;<br>
 * </div>
 *
 * @see valviza.commonkit.models.ColourParserDelegate
 * @see valviza.commonkit.models.NodeBorderModel
 */
public abstract class FsNodeBorderHandler extends DelegatingHandler
{
    /**
     * These names must match between writeXML and the parser. Renaming any of them stops existing
     * files from being read back.
     */
    public static final String BORDER_TAG = "Border";
    public static final String BORDER_LINE_COLOUR = "lineColour";
    public static final String BORDER_SHADOW_COLOUR = "shadowColour";
    public static final String BORDER_STYLE_ATTRIBUTE = "style";

    /**
     * Attribute to define border width
     */
    public static final String BORDER_WIDTH_ATTRIBUTE = "width";

    /**
     * These fields carry state from the start of a Border element to its end. The colours are only
     * set by the child delegates and are not cleared in startDelegation.
     */
    private Color m_ShadowColour;
    private Color m_LineColour;
    private NodeBorderModel.BorderStyle m_Style;
    private int m_BorderWidth;

    /**
     * Constructor the class initialises the parsers for lineColour and shadowColour
     */
    public FsNodeBorderHandler()
    {
        // Each delegate is keyed by its child element name and stores the parsed colour in this
        // handler. endDelegation then combines it with the style and width.
        addDelegate(BORDER_LINE_COLOUR, new ColourParserDelegate()
        {
            @Override
            public void processColour(Color parsedColour)
            {
                FsNodeBorderHandler.this.m_LineColour = parsedColour;
            }
        });
        addDelegate(BORDER_SHADOW_COLOUR, new ColourParserDelegate()
        {
            @Override
            public void processColour(Color parsedColour)
            {
                FsNodeBorderHandler.this.m_ShadowColour = parsedColour;
            }
        });
    }


    /**
     * Method called on startups of delegates.
     * Will set the style of the border based on the data contents
     */
    public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
    {
        // Files written with Border version 1 or lower are accepted. Any later version is rejected
        // before any attribute is read.
        int version = getVersion(attrs);
        if (version > 1)
        {
            throw new IncompatibleVersionException(BORDER_TAG, 1, version);
        }
        String value = attrs.getValue(BORDER_STYLE_ATTRIBUTE);
        try
        {
            // Enum.valueOf needs the exact, case-sensitive constant name. writeXML writes the
            // style with toString() so that it can be read back here.
            m_Style = NodeBorderModel.BorderStyle.valueOf(NodeBorderModel.BorderStyle.class, value);
        } catch (java.lang.IllegalArgumentException exp)
        {
            Debug.warn("Invalid Border Style on Border Read.");
            // An unrecognised style name falls back to NO_BORDER instead of failing the whole
            // read.
            m_Style = NodeBorderModel.BorderStyle.NO_BORDER;

            // This will have no effect
            m_BorderWidth = 1;
        }

        // The width is parsed whatever happened to the style. A missing attribute makes parseInt
        // throw NumberFormatException, so both a missing and a non-numeric width become 1.
        try
        {
            m_BorderWidth = Integer.parseInt(attrs.getValue(BORDER_WIDTH_ATTRIBUTE));
        } catch (NumberFormatException exp)
        {
            m_BorderWidth = 1;
        }
    }

    /**
     * Method called on the end of this element
     * This will fire the processNodeBorder method.
     *
     * @param uri
     * @param local
     * @param qName
     * @throws SAXException
     */
    @Override
    public void endDelegation(String uri, String local, String qName) throws SAXException
    {
        // The model is built once per Border element from whatever the fields hold when the
        // element closes.
        processNodeBorder(new NodeBorderModel(m_Style, m_LineColour, m_ShadowColour, Integer.valueOf(m_BorderWidth)));
    }

    /**
     * Method implemented to extract Border from Parser
     *
     * @param border
     */
    public abstract void processNodeBorder(NodeBorderModel border);

    /**
     * Method to generate XML for Node Border model
     *
     * @param writer
     * @param border
     * @throws IOException
     */
    public static void writeXML(PSEXMLWriter writer, NodeBorderModel border) throws IOException
    {
        writeXML(writer, BORDER_TAG, border);
    }

    /**
     * Method to generate XML for Node Border model
     *
     * @param writer - Output stream of text
     * @param tag    - Variation of BORDER_TAG for other connection elements
     * @param border
     * @throws IOException
     */
    public static void writeXML(PSEXMLWriter writer, String tag, NodeBorderModel border) throws IOException
    {
        AttributesImpl attrs = new AttributesImpl();

        // A null border writes nothing, not even an empty element.
        if (border != null)
        {
            attrs.clear();
            // These literal names must match BORDER_STYLE_ATTRIBUTE and BORDER_WIDTH_ATTRIBUTE for
            // the parser to find them.
            PSEXMLWriter.addAttr(attrs, "style", border.getStyle().toString());
            PSEXMLWriter.addAttr(attrs, "width", border.getWidth().intValue());
            writer.startElement(tag, attrs);
            // The attributes are cleared so that style and width do not leak onto the colour child
            // elements.
            attrs.clear();

            // Write the LineColours
            PSEXMLWriter.addAttr(attrs, "Red", border.getLineColour().getRed());
            // Only the 0-255 red, green and blue components are written, so alpha is lost on
            // reload. Both colours must be non-null when this is called.
            PSEXMLWriter.addAttr(attrs, "Green", border.getLineColour().getGreen());
            PSEXMLWriter.addAttr(attrs, "Blue", border.getLineColour().getBlue());
            writer.emptyElement(BORDER_LINE_COLOUR, attrs);
            attrs.clear();

            // Write the Shadow Colours
            PSEXMLWriter.addAttr(attrs, "Red", border.getShadowColour().getRed());
            PSEXMLWriter.addAttr(attrs, "Green", border.getShadowColour().getGreen());
            PSEXMLWriter.addAttr(attrs, "Blue", border.getShadowColour().getBlue());
            writer.emptyElement(BORDER_SHADOW_COLOUR, attrs);

            writer.endElement(tag);
        }
    }
}
