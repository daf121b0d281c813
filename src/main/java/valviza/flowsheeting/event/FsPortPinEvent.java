package valviza.flowsheeting.event;

import java.util.EventObject;

import valviza.flowsheeting.FsConnectable;
import valviza.flowsheeting.FsPin;
import valviza.flowsheeting.FsPort;

/**
 * Event fired to signal that a port or pin of an FsConnectable has changed.
 *
 * @see FsConnectableListener#connectablePortPinChange(FsPortPinEvent)
 * @see FsConnectable
 * @see FsPort
 * @see FsPin
 */
public class FsPortPinEvent extends EventObject {

    /**
     * The type is stored as given and never checked against the port and pin. A PORT_CHANGED event
     * may still carry a pin, and a PIN event may have a null port.
     */
    public static enum EventType {

        /**
         * A pin was added to a port.
         */
        PIN_ADDED,
        /**
         * A pin was removed from a port.
         */
        PIN_REMOVED,
        /**
         * The port itself has changed.
         */
        PORT_CHANGED
    }
    /**
     * The port may be null when only a pin was moved or renamed, per the constructor. Test getPort
     * for null before use.
     */
    private FsPort m_Port;
    private FsPin m_Pin;
    private EventType m_Type;

    /**
     * Creates a new instance of FsPortPinEvent.
     *
     * @param connectable the object that was modified.
     * @param port the port that was added or removed from the connectable, or
     * null of the source of this event is a pin that is being moved or renamed.
     * @param pin the pin that was added or removed from the port.
     * @param type the event type for this pin/port change.
     */
    public FsPortPinEvent(FsConnectable connectable, FsPort port, FsPin pin, EventType type) {
        super(connectable);
        m_Port = port;
        m_Pin = pin;
        m_Type = type;
    }

    /**
     * Gets the FsConnectable object that changed.
     */
    public FsConnectable getConnectable() {
        // The cast matches the FsConnectable type required by the constructor.
        return FsConnectable.class.cast(getSource());
    }

    /**
     * Gets the port that was added or removed from the connectable, or null if
     * only the pins on the connectable were affected.
     */
    public FsPort getPort() {
        return m_Port;
    }

    /**
     * Gets the pin that was added or removed from the port.
     */
    public FsPin getPin() {
        return m_Pin;
    }

    /**
     * Gets the type of the change.
     */
    public EventType getEventType() {
        return m_Type;
    }
}
