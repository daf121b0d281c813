package valviza.flowsheeting.event;

import valviza.flowsheeting.FsElement;

/**
 * Element event object that is fired when a node's z-order changes.
 */
public class FsNodeZOrderEvent extends FsElementEvent {

    /**
     * Stored as given and unchecked; equal values are not rejected. For example, a move from
     * position 2 to 5 gives an old value of 2 and a new value of 5.
     */
    private int m_OldZOrder;
    private int m_NewZOrder;

    /**
     * Creates a new instance of FsNodeZOrderEvent.
     *
     * @param source the node that changed Z Order.
     * @param oldZOrder the old zorder of the node.
     * @param newZOrder the new zorder of the node.
     */
    public FsNodeZOrderEvent(FsElement source, int oldZOrder, int newZOrder) {
        super(source);
        m_OldZOrder = oldZOrder;
        m_NewZOrder = newZOrder;
    }

    /**
     * Gets the old z order of the node, before the event.
     *
     * @return the old z order for the node.
     */
    public int getOldZOrder() {
        return m_OldZOrder;
    }

    /**
     * Gets the new z order of the node, after the event.
     *
     * @return the new z order for the node.
     */
    public int getNewZOrder() {
        return m_NewZOrder;
    }
}
