package valviza.sax.old;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.gpromskit.models.MiscFileEntity;

/**
 * SAXHandler class for misc files.
 */
public class MiscFileEntitySAXHandler extends SAXHandler
{
	/**
	 * Description buffer.
	 */
	private StringBuffer m_Description = new StringBuffer();
	
	/**
	 * Body buffer.
	 */
	private StringBuffer m_Body = new StringBuffer();
	
	/**
	 * Export directory buffer.
	 */
	private StringBuffer m_ExportDir = new StringBuffer();
	
	/**
	 * Name used for the entity element.
	 */
	private String m_EntityTag = "";
	
	/**
	 * Reference to the document being handled.
	 */
	private MiscFileEntity m_Entity = null;

	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_IN_ENTITY = 1;
	private static final int STATE_DESCRIPTION = 2;
	private static final int STATE_BODY = 3;
	private static final int STATE_EXPORT_DIR = 4;

	/**
	 * Internal state
	 */
	private int m_State = STATE_UNKNOWN;
	
	/**
	 * Constructor.
	 * @param p_Entity entity to parse XML into.
	 */
	public MiscFileEntitySAXHandler(MiscFileEntity p_Entity)
	{
		m_Entity = p_Entity;
	}
	
	/**
	 * Start document element.
	 * @param p_NamespaceURI namespace URI.
	 * @param p_LocalName local name
	 * @param p_QName element QName
	 * @param p_Attributes element attributes
	 * @throws org.xml.sax.SAXException
	 */
	@Override
	public void startElement(String p_NamespaceURI, String p_LocalName, String p_QName, Attributes p_Attributes) throws SAXException
	{
		// Only MiscFile, Description, Body and ExportDirectory are accepted. Any other element
		// stops the parse.
		if(p_QName.equals("MiscFile"))
		{
			m_EntityTag = p_QName;
			m_State = STATE_IN_ENTITY;
		}
		else if(p_QName.equals("Description"))
		{
			m_State = STATE_DESCRIPTION;
		}
		else if(p_QName.equals("Body"))
		{
			m_State = STATE_BODY;
		}
		else if(p_QName.equals("ExportDirectory"))
		{
			m_State = STATE_EXPORT_DIR;
		}
		else
		{
			throw new SAXException("Unrecognised element \"<" + p_QName + ">\".");
		}
	}

	/**
	 * End element.
	 * @param p_NamespaceURI namespace uri
	 * @param p_LocalName local name
	 * @param p_QName element qualified name
	 * @throws org.xml.sax.SAXException
	 */
	@Override
	public void endElement(String p_NamespaceURI, String p_LocalName, String p_QName) throws SAXException
	{
		// The entity is filled only when the MiscFile element closes. The Body text is stored
		// as-is, not decoded.
		if(m_EntityTag.equals(p_QName))
		{
			m_Entity.setDescription(m_Description.toString());
			m_Entity.setText(m_Body.toString());
			m_Entity.setExportDirectory(m_ExportDir.toString());
		}
		
		// Every end tag returns to STATE_IN_ENTITY, so text between children is not collected.
		m_State = STATE_IN_ENTITY;		
	}

	/**
	 * Character data.
	 * @param p_Buffer character buffer
	 * @param p_Offset offset
	 * @param p_Length length
	 * @throws org.xml.sax.SAXException
	 */
	@Override
	public void characters(char[] p_Buffer, int p_Offset, int p_Length) throws SAXException
	{
		// Text seen outside the three child elements is discarded.
		switch(m_State)
		{
			case STATE_DESCRIPTION:
				m_Description.append(p_Buffer, p_Offset, p_Length);
				break;
			case STATE_BODY:
				m_Body.append(p_Buffer, p_Offset, p_Length);
				break;
			case STATE_EXPORT_DIR:
				m_ExportDir.append(p_Buffer, p_Offset, p_Length);
				break;
			default:
				break;				
		}
	}
}
