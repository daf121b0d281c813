package valviza.sax.old;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base class of the handlers that read a project file and its entities. The project handler
 * (see {@link GpromsProjectSAXHandler}) passes every event inside an entity element, the
 * entity's own start and end tags included, to the handler for that entity, so each handler
 * deals with element starts, element ends and character data.
 */
public abstract class SAXHandler extends DefaultHandler
{
	/**
	 * Start element.
	 * @param p_NamespaceURI namespace URI
	 * @param p_LocalName local name
	 * @param p_QName element qualified name
	 * @param p_Attributes element attributes
	 * @throws SAXException if the element is not expected or cannot be handled
	 */
	@Override
	public abstract void startElement(String p_NamespaceURI, String p_LocalName, String p_QName, Attributes p_Attributes)
		throws SAXException;

	/**
	 * End element.
	 * @param p_NamespaceURI namespace URI
	 * @param p_LocalName local name
	 * @param p_QName element qualified name
	 * @throws SAXException if the element cannot be completed
	 */
	@Override
	public abstract void endElement(String p_NamespaceURI, String p_LocalName, String p_QName)
		throws SAXException;

	/**
	 * Character data.
	 * @param p_Buffer character buffer
	 * @param p_Offset offset of the data in the buffer
	 * @param p_Length length of the data
	 * @throws SAXException if the data cannot be handled
	 */
	@Override
	public abstract void characters(char[] p_Buffer, int p_Offset, int p_Length)
		throws SAXException;
}
