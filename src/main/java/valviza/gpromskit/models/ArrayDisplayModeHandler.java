/*
 * Handles the ArrayDisplay element only by passing each RectangleOffset child element to one
 * offset handler.
 */
package valviza.gpromskit.models;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.util.xml.DelegatingHandler;

public class ArrayDisplayModeHandler extends DelegatingHandler
{

    public static final String TAG = "ArrayDisplay";

    /**
     * The same handler instance receives every RectangleOffset child element.
     */
    private final RectangleOffsetHandler m_OffsetHandler = new RectangleOffsetHandler();

    public ArrayDisplayModeHandler()
    {
        addDelegate("RectangleOffset", m_OffsetHandler);
    }

    public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
    {
        // Empty
    }

    @Override
    public void endDelegation(String uri, String local, String qName) throws SAXException
    {
        // Empty
    }
}
