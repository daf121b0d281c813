/*
 * Reads one VariableType element with a SAX state machine, collecting the text of its Description,
 * DefaultValue, MinValue, MaxValue and Units children into separate buffers. Each start tag
 * selects which buffer characters() appends to, and every end tag resets the state so text between
 * elements is ignored. Only when the VariableType element itself closes are the buffers parsed and
 * pushed into the entity in one step. This means the entity is left untouched if the document ends
 * early.
 */
package valviza.sax.old;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.models.VariableTypeEntity;

//======================================================================
public class VariableTypeEntitySAXHandler extends SAXHandler
//======================================================================
{
    /**
     * Each buffer collects text over several characters() calls and is read only when the
     * VariableType element ends.
     */
    private StringBuffer m_Description = new StringBuffer();
    private StringBuffer m_DefaultValue = new StringBuffer();
    private StringBuffer m_MinValue = new StringBuffer();
    private StringBuffer m_MaxValue = new StringBuffer();
    private StringBuffer m_Units = new StringBuffer();
    /**
     * Starts empty and becomes "VariableType" once the root is seen, so endElement can recognise
     * the root's end tag.
     */
    private String m_EntityTag = "";
    private VariableTypeEntity m_Entity = null;

    private static final int STATE_UNKNOWN       = 0;
    private static final int STATE_IN_ENTITY     = 1;
    private static final int STATE_DESCRIPTION   = 2;
    private static final int STATE_DEFAULT_VALUE = 3;

    private static final int STATE_MIN_VALUE     = 4;
    private static final int STATE_MAX_VALUE     = 5;
    private static final int STATE_UNITS         = 6;

    private int m_State = STATE_UNKNOWN;

    //--------------------------------------------------------------
    public VariableTypeEntitySAXHandler(VariableTypeEntity entity)
    //--------------------------------------------------------------
    {
        m_Entity = entity;
    }

    //--------------------------------------------------
    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
    //--------------------------------------------------
    {
        // Any element outside these six names aborts the parse with a SAXException.
        if (qName.equals("VariableType"))
        {
            m_EntityTag = qName;
            m_State = STATE_IN_ENTITY;
        }
        else if (qName.equals("Description"))
            m_State = STATE_DESCRIPTION;
        else if (qName.equals("DefaultValue"))
            m_State = STATE_DEFAULT_VALUE;
        else if (qName.equals("MinValue"))
            m_State = STATE_MIN_VALUE;
        else if (qName.equals("MaxValue"))
            m_State = STATE_MAX_VALUE;
        else if (qName.equals("Units"))
            m_State = STATE_UNITS;
        else
            throw new SAXException("Unrecognised element \"<" + qName + ">\".");
    }

    //--------------------------------------------------
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    //--------------------------------------------------
    {
        // A child end tag never matches here, because m_EntityTag holds only the root name.
        if (m_EntityTag.equals(qName))
        {
            m_Entity.setDescription(m_Description.toString());
            // Double.parseDouble rejects empty text. If the DefaultValue, MinValue or MaxValue
            // element is absent or empty, its buffer yields "" and a NumberFormatException escapes
            // before the later setters run. Text such as " 1.5 " parses, because parseDouble trims
            // whitespace.
            m_Entity.setDefaultValue(Double.parseDouble(m_DefaultValue.toString()));
            m_Entity.setLowerBound(Double.parseDouble(m_MinValue.toString()));
            m_Entity.setUpperBound(Double.parseDouble(m_MaxValue.toString()));
            // The Units text is used as-is as a unit symbol, with no trimming.
            m_Entity.setUomChoice(UomChoice.createFromSymbol(m_Units.toString()));
        }
        // Returning to IN_ENTITY after every end tag stops whitespace between elements from
        // leaking into the buffer that was last in use.
        m_State = STATE_IN_ENTITY;
    }

    //--------------------------------------------------
    public void characters(char[] buf, int offset, int len) throws SAXException
    //--------------------------------------------------
    {
        // Text in UNKNOWN or IN_ENTITY state falls through the switch and is discarded.
        switch (m_State)
        {
        case STATE_DESCRIPTION:
            m_Description.append(buf, offset, len);
            break;
        case STATE_DEFAULT_VALUE:
            m_DefaultValue.append(buf, offset, len);
            break;
        case STATE_MIN_VALUE:
            m_MinValue.append(buf, offset, len);
            break;
        case STATE_MAX_VALUE:
            m_MaxValue.append(buf, offset, len);
            break;
        case STATE_UNITS:
            m_Units.append(buf, offset, len);
            break;
        }
    }
}
