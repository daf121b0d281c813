/*
 * Marks the given grain modified on every insert or removal in its Swing document. For attribute
 * changes it does so only when the event carries a change for one of the document's root elements.
 */
package valviza.commonkit.models;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Element;

public class DocumentModifiedListener implements DocumentListener {
	
    private Grain m_Grain;
	
    public DocumentModifiedListener(Grain g) {
        m_Grain = g;
    }
    
    public void insertUpdate( DocumentEvent e ) {
        m_Grain.setModified();
    }

    public void removeUpdate( DocumentEvent e) {
        m_Grain.setModified();
    }

    /**
     * Events that carry no change for any root element leave the grain unmodified.
     */
    public void changedUpdate( DocumentEvent e) {
        // get the document's root elements
        Element []roots = e.getDocument().getRootElements();

        boolean change = false;
        
        // loop over all root elements in the document
        for (Element root : roots)
            if (e.getChange(root) != null)
                change = true;

        if (change)
            m_Grain.setModified();
    }
}
