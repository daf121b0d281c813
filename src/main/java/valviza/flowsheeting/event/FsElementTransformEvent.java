package valviza.flowsheeting.event;

import java.awt.geom.AffineTransform;

import valviza.flowsheeting.FsElement;

/**
 * Event fired when an element's transform changes.
 *
 * @see valviza.flowsheeting.FsElement
 * @see valviza.flowsheeting.FsNode
 * @see valviza.flowsheeting.event.FsElementListener
 */
public class FsElementTransformEvent extends FsElementEvent {

    /**
     * The transforms are kept by reference and AffineTransform is mutable. Changing either one
     * after firing alters what later listeners see. Either may be null, since nothing here checks.
     */
    private AffineTransform m_OldTransform;
    private AffineTransform m_NewTransform;

    /**
     * Creates a new instance of FsElementTransformEvent.
     *
     * @param element the element that changed.
     * @param oldTransform the old transform that the element used.
     * @param newTransform the new transform that the element is using.
     */
    public FsElementTransformEvent(FsElement element, AffineTransform oldTransform, AffineTransform newTransform) {
        super(element);
        this.m_OldTransform = oldTransform;
        this.m_NewTransform = newTransform;
    }

    /**
     * Gets the old transform that the element was using prior to the event.
     *
     * @return the old transform that this element was using.
     */
    public AffineTransform getOldTransform() {
        return this.m_OldTransform;
    }

    /**
     * Gets the new transform that the element is using now.
     *
     * @return the new transform the element is using now.
     */
    public AffineTransform getNewTransform() {
        return this.m_NewTransform;
    }
}
