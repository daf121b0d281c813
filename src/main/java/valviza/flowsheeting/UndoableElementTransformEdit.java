/*
 * Undoable edit that switches a flowsheet element's transform between the value it had when the
 * edit was built and a new one. The parent class holds the element and both values and calls
 * doEdit with whichever value is to be applied. The new transform is copied on construction, and
 * each applied value is copied again before setTransform.
 */
package valviza.flowsheeting;

import java.awt.geom.AffineTransform;

import valviza.undo.SimpleUndoableEdit;

public class UndoableElementTransformEdit
    extends SimpleUndoableEdit<FsElement, AffineTransform> {

    private String m_PresentationName = "change flowsheet layout";
    
    public UndoableElementTransformEdit(FsElement element, AffineTransform newT) {
        // The old value is read here, so the edit must be built before the element's transform
        // changes.
        super(element, element.getTransform(), new AffineTransform(newT));
    }
    
    public UndoableElementTransformEdit(FsElement element, AffineTransform newT, String presentationName) {
        this(element, newT);
        
        m_PresentationName = presentationName;
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
     */
    public String getPresentationName() {
        return m_PresentationName;
    }

    /* (non-Javadoc)
     * @see valviza.undo.SimpleUndoableEdit#doEdit(java.lang.Object)
     */
    protected boolean doEdit(AffineTransform val) {
        m_Element.setTransform(new AffineTransform(val));
        
        return true;
    }
    
}
