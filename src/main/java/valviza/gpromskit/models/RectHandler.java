/*
 * SAX delegate that reads one Rect element's x, y, width and height attributes into a
 * Rectangle2D.Float and hands it to the subclass through rectRead. All the parsing happens in
 * startDelegation. The other callbacks are empty because nothing nested or textual in Rect is
 * read. The static writeXML writes the same four attributes, so its output can be read back by
 * this handler.
 */
package valviza.gpromskit.models;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

public abstract class RectHandler implements XMLHandlerDelegate {
	
    public static final String RECT_TAG = "Rect";
    public static final String X_ATTR = "x";
    public static final String Y_ATTR = "y";
    public static final String WIDTH_ATTR = "width";
    public static final String HEIGHT_ATTR = "height";
    
	abstract protected void rectRead(Rectangle2D.Float rect);

	public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {
        
		//Only version 1 of the Rect element is supported
		int version = DelegatingHandler.getVersion(attrs);
        // Versions above 1 are rejected with IncompatibleVersionException; version 1 and any lower
        // value are accepted.
        if (version > 1) {            
            throw new IncompatibleVersionException(RECT_TAG, 1, version); 
        }
        
        Rectangle2D.Float rect = new Rectangle2D.Float();
        // A missing attribute gives null, which makes Float.parseFloat throw NullPointerException;
        // malformed text throws NumberFormatException.
        rect.x = Float.parseFloat(attrs.getValue(X_ATTR));
        rect.y = Float.parseFloat(attrs.getValue(Y_ATTR));
        rect.width = Float.parseFloat(attrs.getValue(WIDTH_ATTR));
        rect.height = Float.parseFloat(attrs.getValue(HEIGHT_ATTR));
        
        rectRead(rect);
	}
    
    public void endDelegation(String uri, String local, String qName) throws SAXException {
    }
    
	public void startElement(String uri, String local, String qName, Attributes attrs) throws SAXException {
	}
    
    public void endElement(String uri, String local, String qName) throws SAXException {
    }
    
    public void characters(char ch[], int start, int length) throws SAXException {
    }

    public static void writeXML(PSEXMLWriter writer, Rectangle2D.Float rect) throws IOException {        
        // attrs holds only the four coordinate attributes, each passed to addAttrRounded with
        // 0.01.
        AttributesImpl attrs = new AttributesImpl();
        
        PSEXMLWriter.addAttrRounded(attrs, X_ATTR, rect.x, 0.01);
        PSEXMLWriter.addAttrRounded(attrs, Y_ATTR, rect.y, 0.01);
        PSEXMLWriter.addAttrRounded(attrs, WIDTH_ATTR, rect.width, 0.01);
        PSEXMLWriter.addAttrRounded(attrs, HEIGHT_ATTR, rect.height, 0.01);

        writer.emptyElement(RECT_TAG, attrs);
    }
    
    public void startCDATA() throws SAXException {
    }
    
    public void endCDATA() throws SAXException {
    }
    
}
