package valviza.gpromskit.models;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.util.xml.XMLAttributeHandler;

/**
 * Handler for when RectangleOffsets appear in XML.
 * It only consumes these elements and reads nothing from them.
 */
@Deprecated
public class RectangleOffsetHandler extends XMLAttributeHandler {

    public static final String TAG = "RectangleOffset";


    /**
     * Attributes are ignored on purpose so that files still containing this element parse; nothing
     * is kept from it.
     */
    protected void processAttributes(Attributes attrs) throws SAXException {
    //Don't process anything
    }
}
