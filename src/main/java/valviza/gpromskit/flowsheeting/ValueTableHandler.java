/*
 * Parses a ValueTable XML element back into a ValueTable node, accepting format versions up to
 * CURRENT_VERSION. The element's attributes give the version, layer, z-order and origin. The
 * Transform and Style delegates, together with the variable elements handled directly here, fill
 * per-element fields. endDelegation builds the table, passes it with its origin ID to the owning
 * non-functional handler, and clears that state.
 */
package valviza.gpromskit.flowsheeting;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.commonkit.models.NodeBorderModel;
import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.models.TransformHandler;
import valviza.gpromskit.util.ModelAttributeDescriptor;
import valviza.util.xml.DelegatingHandler;

class ValueTableHandler extends DelegatingHandler
{
    /**
     * ValueTable.writeXML stamps this value as the version attribute, so files it writes take the
     * version 2 path here.
     */
    public static final int    CURRENT_VERSION    = 2;
    public static final String VALUE_TABLE_TAG    = "ValueTable";
    public static final String VARIABLE_TAG       = "variable";
    /**
     * The path of each variable is stored under the attribute name id.
     */
    public static final String PATH_ATTR          = "id";
    public static final String LABEL_ATTR         = "label";
    public static final String NUMBER_FORMAT_ATTR = "numberFormat";
    public static final String ORIGIN_ATTR        = "origin";

    private ArrayList<ModelAttributeDescriptor>           m_Variables = new ArrayList<ModelAttributeDescriptor>();
    private AffineTransform                               m_Transform;
    private FsNonFunctionalNode.FsNonFunctionalHandler    m_Handler;
    private String                                        m_Layer;
    private int                                           m_ZOrder;
    private String                                        m_Origin;
    private NodeBorderModel                               m_Border;
    private ValueTableStyle                               m_Style;
    private int                                           m_Version;

    public ValueTableHandler(FsNonFunctionalNode.FsNonFunctionalHandler handler)
    {
        m_Handler = handler;
        addDelegate("Transform", new TransformHandler() {
                @Override
                protected void transformRead(AffineTransform transform)
                {
                    m_Transform = transform;
                }
            });
        addDelegate("Style", new ValueTableStyleHandler() {
                @Override
                public void processValueTableStyle(ValueTableStyle style)
                {
                    m_Style = style;
                }
            });
    }

    public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
    {
        m_Version = getVersion(attrs);
        if (m_Version > CURRENT_VERSION) {
            throw new IncompatibleVersionException(VALUE_TABLE_TAG, CURRENT_VERSION, m_Version);
        }

        // older versions store the border separately and the style in the element's attributes
        if (m_Version < CURRENT_VERSION) {
            // Registered only for older files, since ValueTable.writeXML writes no separate Border
            // element and keeps the border as part of the style.
            addDelegate("Border", new FsNodeBorderHandler() {
                    @Override
                    public void processNodeBorder(NodeBorderModel model)
                    {
                        m_Border = model;
                    }
                });
            // For version 2, m_Style is instead set later by the Style delegate.
            m_Style = ValueTableStyleHandler.createStyle(attrs);
        }
        m_Layer = attrs.getValue("layer");
        if (attrs.getValue("zorder") != null) {
            m_ZOrder = Integer.parseInt(attrs.getValue("zorder"));
        }
        // A missing origin attribute yields null, because unescapeXml returns null for null input.
        m_Origin = StringEscapeUtils.unescapeXml(attrs.getValue(ORIGIN_ATTR));
    }

    @Override
    public void endDelegation(String uri, String local, String qName) throws SAXException
    {
        if (m_Transform == null) {
            throw new SAXException("Value table missing transform");
        }
        // the border would only be set for older diagram files
        if ((m_Version < CURRENT_VERSION) && (m_Border != null)) {
            // Copies the separately read border into the style, so the table ends up with a single
            // style object as in version 2.
            ValueTableStyleHandler.applyBorderToStyle(m_Border, m_Style);
        }

        ValueTable vTable = new ValueTable(m_Variables, m_Transform, m_Style);
        vTable.setZOrder(m_ZOrder);
        // The origin is passed on as the ID string read from the attribute, or as null when there
        // was none.
        m_Handler.nonFunctionalCreated(vTable, m_Layer, m_Origin);
        // m_Layer and m_Version are overwritten by the next startDelegation, but m_ZOrder is
        // overwritten only when that element has a zorder attribute.
        m_Variables.clear();
        m_Style = null;
        m_Transform = null;
        m_Origin = null;
        m_Border = null;
    }

    @Override
    public void undelegatedStartElement(String uri, String local, String qName, Attributes attrs) throws SAXException
    {
        // Variable elements have no delegate, so they are parsed here into descriptors in document
        // order. Any other tag goes to the superclass.
        if(qName.equals(VARIABLE_TAG)){
            String path = attrs.getValue(PATH_ATTR);
            String label = attrs.getValue(LABEL_ATTR);
            String formatString = attrs.getValue(NUMBER_FORMAT_ATTR);
            // ValueTable.writeXML omits numberFormat when the format is not usable, so
            // formatString is often null here.
            PSENumberFormat numberFormat = getNumberFormat(formatString);
            m_Variables.add(new ModelAttributeDescriptor(path, label, numberFormat));
        }
        else{
            super.undelegatedStartElement(uri,  local,  qName,  attrs);
        }
    }
    
    private static PSENumberFormat getNumberFormat(String formatString)
    {
        PSENumberFormat format = PSENumberFormat.getFormat(formatString);
        // A null result from getFormat falls back to PSENumberFormat.USE_DEFAULT, so every
        // descriptor that is read has a format.
        if (format == null) {
            return PSENumberFormat.USE_DEFAULT;
        } else {
            return format;
        }
    }

    @Override
    public void undelegatedEndElement(String uri, String local, String qName) throws SAXException
    {
        // The end of a variable element is consumed here, matching how its start was handled, so
        // it never reaches the superclass.
        if(!qName.equals(VARIABLE_TAG)){
            super.undelegatedEndElement(uri,  local,  qName);
        }
    }
}
