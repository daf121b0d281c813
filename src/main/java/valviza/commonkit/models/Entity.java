package valviza.commonkit.models;

import org.xml.sax.SAXException;

import valviza.util.xml.XMLHandlerDelegate;

/**
 * A grain read from XML through its own SAX handler delegate.
 */
public interface Entity extends Grain {
	
    /**
     * Returns the SAX Handler delegate used to parse this Entity.
     * @return The SAX Handler delegate used to parse this Entity.
     */
    public XMLHandlerDelegate getSAXHandler() throws SAXException;
	
}
