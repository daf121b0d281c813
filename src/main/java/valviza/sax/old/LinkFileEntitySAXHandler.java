package valviza.sax.old;

import java.io.File;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.gpromskit.models.LinkFileEntity;

/**
 * SAXHandler class for link files.
 */
public class LinkFileEntitySAXHandler extends SAXHandler
{
	/**
	 * Description buffer.
	 */
	private StringBuffer m_Description = new StringBuffer();
	
	/**
	 * Filename buffer.
	 */
	private StringBuffer m_Filename = new StringBuffer();
	
	/**
	 * Target buffer.
	 */
	private StringBuffer m_Target = new StringBuffer();
	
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
	private LinkFileEntity m_Entity;
	
	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_IN_ENTITY = 1;
	private static final int STATE_DESCRIPTION = 2;
	private static final int STATE_FILENAME = 3;
	private static final int STATE_TARGET = 4;
	private static final int STATE_EXPORT_DIR = 5;

	/**
	 * Internal state
	 */
	private int m_State = STATE_UNKNOWN;
	
	/**
	 * Constructor.
	 * @param p_Entity entity to parse XML into.
	 */
	public LinkFileEntitySAXHandler(LinkFileEntity p_Entity)
	{
		// The handler starts in STATE_UNKNOWN until the LinkFile start tag is seen.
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
		// Only LinkFile and its four children are accepted. Any other element stops the parse.
		if(p_QName.equals("LinkFile"))
		{
			m_EntityTag = p_QName;
			m_State = STATE_IN_ENTITY;
		}
		else if(p_QName.equals("Description"))
		{
			m_State = STATE_DESCRIPTION;
		}
		else if(p_QName.equals("Filename"))
		{
			m_State = STATE_FILENAME;
		}
		else if(p_QName.equals("Target"))
		{
			m_State = STATE_TARGET;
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
		// The entity is filled only when the LinkFile element closes. If a child element is
		// repeated, its text is appended to the same buffer.
		if(m_EntityTag.equals(p_QName))
		{
			m_Entity.setDescription(m_Description.toString());
			m_Entity.setFilename(m_Filename.toString());
			m_Entity.setExportDirectory(m_ExportDir.toString());
			// With no Target element, the target becomes new File("").
			m_Entity.setTarget(new File(m_Target.toString()));
		}
		
		// Every end tag, including a child's, returns to STATE_IN_ENTITY. Text after a child
		// closes is therefore ignored.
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
		// Text in STATE_IN_ENTITY or STATE_UNKNOWN, such as indentation, is discarded.
		switch(m_State)
		{
			case STATE_DESCRIPTION:
				m_Description.append(p_Buffer, p_Offset, p_Length);
				break;
			case STATE_FILENAME:
				m_Filename.append(p_Buffer, p_Offset, p_Length);
				break;
			case STATE_TARGET:
				m_Target.append(p_Buffer, p_Offset, p_Length);
				break;
			case STATE_EXPORT_DIR:
				m_ExportDir.append(p_Buffer, p_Offset, p_Length);
				break;
			default:
				break;				
		}
	}
}
