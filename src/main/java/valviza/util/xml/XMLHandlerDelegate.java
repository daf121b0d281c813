package valviza.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This interface represents an object which can receive parsing
 * events from an XMLDelegatingHandler object.
 */
public interface XMLHandlerDelegate
{
	/**
	 * Called when this object has been assigned as the current delegate by
	 * an XMLDelegatingHandler.
	 * 
	 * @param namespaceURI Namespace URI of the sole element for which this
	 * object will be called
	 * @param localName If namespaces are in use, this is the name of the
	 * element for which this object will be called, minus any namespace
	 * prefix.
	 * @param qName This is the full name of the element for which this
	 * object will be called, including any namespace prefix.
	 * @param atts Attributes of the element
	 * @throws SAXException if a problem occurs
	 */
	public void startDelegation(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException;
	
	/**
	 * Called when a start tag or an empty-element tag is encountered
	 * @param namespaceURI Namespace URI
	 * @param localName The local name (without prefix), or the empty string 
	 * if Namespace processing is not being performed.
	 * @param qName The qualified name (with prefix), or the empty string if 
	 * qualified names are not available.
	 * @param atts The specified or defaulted attributes.
	 * @throws SAXException if a problem occurs
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException;
	
	/**
	 * Called when a element's end tag is encountered.
	 * @param namespaceURI Namespace URI
	 * @param localName The local name (without prefix), or the empty string 
	 * if Namespace processing is not being performed.
	 * @param qName The qualified name (with prefix), or the empty string if 
	 * qualified names are not available.
	 * @throws SAXException if a problem occurs
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException;
	
	/**
	 * Called to report element data.
	 * @param ch Character data
	 * @param start Start position in character data
	 * @param length Length of data
	 * @throws SAXException if a problem occurs
	 */
	public void characters(char[] ch, int start, int length) throws SAXException;
	
	/**
	 * Called to report the start of a CDATA section.
	 * @throws SAXException if a problem occurrs
	 */
	public void startCDATA() throws SAXException;

	/**
	 * Called to report the end of a CDATA section.
	 * @throws SAXException if a problem occurrs
	 */
	public void endCDATA() throws SAXException;
	
	/**
	 * This method is called when the object completes its processing.
	 * @param namespaceURI Namespace URI of the sole element for which this
	 * object will be called
	 * @param localName If namespaces are in use, this is the name of the
	 * element for which this object will be called, minus any namespace
	 * prefix.
	 * @param qName This is the full name of the element for which this
	 * object will be called, including any namespace prefix.
	 * @throws SAXException if a problem occurrs
	 */
	public void endDelegation(String namespaceURI, String localName, String qName) throws SAXException;
}
