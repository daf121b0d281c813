package valviza.sax.old;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.DocumentEntity;

/**
 * SAXHandler class for documents.
 */
public class DocumentEntitySAXHandler extends SAXHandler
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
	 * Name used for the entity element.
	 */
	private String m_EntityTag = "";
	
	/**
	 * Reference to the document being handled.
	 */
	private DocumentEntity m_Entity = null;

	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_IN_ENTITY = 1;
	private static final int STATE_DESCRIPTION = 2;
	private static final int STATE_BODY = 3;

	/**
	 * Internal state
	 */
	private int m_State = STATE_UNKNOWN;

	/**
	 * This is the root element name this handler accepts, derived from the entity's class.
	 */
	private String m_ExpectedTag;
	
	/**
	 * Constructor.
	 * @param p_Entity entity to parse XML into.
	 */
	public DocumentEntitySAXHandler(DocumentEntity p_Entity)
	{
		m_Entity = p_Entity;

		// The expected tag is the simple class name without the "Entity" suffix.
		m_ExpectedTag = m_Entity.getClass().getName();
		// The package prefix is removed, so "valviza.gpromskit.models.ModelEntity" becomes
		// "ModelEntity".
		m_ExpectedTag = m_ExpectedTag.substring(m_ExpectedTag.lastIndexOf(".") + 1);
		// The last six characters are cut without checking, so the class name must end in
		// "Entity". "ModelEntity" becomes "Model".
		m_ExpectedTag = m_ExpectedTag.substring(0, m_ExpectedTag.length() - "Entity".length());

		// The tag for this class is "Experiment", matching the project handler, which maps
		// Experiment to ExperimentPerformedEntity.
		if(m_ExpectedTag.equals("ExperimentPerformed"))
		{
			m_ExpectedTag = "Experiment";
		}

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
		if(p_QName.equals(m_ExpectedTag))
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
		// The entity is filled only when the root element closes. Child end tags just return the
		// state to STATE_IN_ENTITY.
		if(m_EntityTag.equals(p_QName))
		{
			m_Entity.setDescription(m_Description.toString());
			m_Entity.setText(m_Body.toString());
		}
		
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
		// Text outside Description and Body is ignored, including whitespace between elements.
		switch(m_State)
		{
			case STATE_DESCRIPTION:
				m_Description.append(p_Buffer, p_Offset, p_Length);
				break;
			case STATE_BODY:
				m_Body.append(p_Buffer, p_Offset, p_Length);
				break;
			default:
				break;				
		}
	}
}
