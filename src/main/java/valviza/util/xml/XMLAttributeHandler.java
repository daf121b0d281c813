package valviza.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotSupportedException;

/**
 * An abstract class which represents a XML element which contain only
 * attributes (no other text). Can be used to simplify the creation of
 * XMLHandlerDelegate objects.
 */
public abstract class XMLAttributeHandler implements XMLHandlerDelegate
{
	@Override
	public void startDelegation(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{ processAttributes(atts); }

	@Override
	public void endDelegation(String namespaceURI, String localName, String qName) throws SAXException
	{ return; }
	
	/**
	 * Child elements are ignored without error; only the delegated element's attributes are
	 * processed.
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{ return; }
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{ return; }
	
	/**
	 * Whitespace around tags is allowed. Any other text means the element has content, which this
	 * handler rejects by failing the parse.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Verify that all reported characters are whitespace
		for (int i=start; i<start+length; i++)
			if (!Character.isWhitespace(ch[i]))
				throw new SAXNotSupportedException("Unexpected characters found in element.");
	}
	
	/**
	 * These are final, so subclasses cannot react to CDATA boundaries.
	 */
	@Override
	public final void startCDATA() { return; }
	
	@Override
	public final void endCDATA() { return; }
	
	/**
	 * Called to process the element's attributes
	 * @param atts The attribute list
	 * @throws SAXException If a problem occurs
	 */
	protected abstract void processAttributes(Attributes atts) throws SAXException;
}
