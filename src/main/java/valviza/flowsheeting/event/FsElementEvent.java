package valviza.flowsheeting.event;

import java.util.EventObject;

import valviza.flowsheeting.FsElement;

/**
 * Event raised when a flowsheeting element changes.
 *
 * @see valviza.flowsheeting.FsElement
 * @see valviza.flowsheeting.FsNode
 * @see valviza.flowsheeting.FsConnection
 * @see valviza.flowsheeting.event.FsElementListener
 * @see valviza.flowsheeting.event.FsNodeZOrderEvent
 * @see valviza.flowsheeting.event.FsElementTransformEvent
 */
public abstract class FsElementEvent extends EventObject {

    /**
     * Creates a new instance of FsElementEvent.
     *
     * @param node the node that changed.
     */
    public FsElementEvent(FsElement node) {
        // EventObject rejects a null source with IllegalArgumentException. The covariant getSource
        // below relies on the FsElement type fixed here.
        super(node);
    }

    /**
     * Gets the element that fired this event.
     *
     * @return the element that fired this event.
     */
    @Override
    public FsElement getSource() {
        /*
         * Override the parent class version of this method to restrict it to
         * something more useful than just any old instance of Object.
         */
        return FsElement.class.cast(source);
    }
}
