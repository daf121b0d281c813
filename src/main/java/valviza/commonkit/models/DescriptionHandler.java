/*
 * Passes the text buffered for a Description element to the grain given at construction, as its
 * description.
 */
package valviza.commonkit.models;

import valviza.util.xml.SimpleHandlerDelegate;

public class DescriptionHandler extends SimpleHandlerDelegate {
    
    public static final String DESCRIPTION_TAG = "Description";
    
    private Grain m_Grain;
    
    public DescriptionHandler(Grain g) {
        m_Grain = g;
    }

    protected void processBuffer(String s) {
        m_Grain.setDescription(s);
    }
}
