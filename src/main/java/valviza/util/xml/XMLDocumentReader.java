package valviza.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML reader which parses only far enough to find the name of 
 * a document's root element.
 */
public class XMLDocumentReader extends DefaultHandler
{
	private String m_Root = null;
	
	public XMLDocumentReader()
	{
	}
	
	
	/**
	 * Get the root element's name
	 * @return a string, or null if the document itself doesn't have a root element
	 */
	public String getRoot() { return m_Root; }
	
	
	@Override
  public void startElement (
    String namespaceURI,
    String localName,
    String qName,
    Attributes atts ) throws org.xml.sax.SAXException
	{
		// Falls back to the local name when no qualified name is supplied.
		if ( qName != null && !qName.equals("") ) m_Root = qName;
		else m_Root = localName;
		// Ends the parse at the first element; callers must catch this exception.
		throw new SAXException("Stop");
	}
}
