package valviza.flowsheeting.event;

import java.util.EventObject;

import valviza.flowsheeting.FsConnection;

/**
 * Base class to represent events fired from the connection object.
 *
 * @see FsConnection
 */
public abstract class FsConnectionEvent extends EventObject {

    /**
     * Creates a new instance of FsConnectionEvent.
     *
     * @param connection The FsConnection that fired the event.
     */
    public FsConnectionEvent(FsConnection connection) {
        super(connection);
    }

    /**
     * Gets the FsConnection that fired this event.
     *
     * @return the FsConnection that fired this event.
     */
    public FsConnection getFsConnection() {
        // The cast matches the FsConnection required by the constructor, so subclasses get a typed
        // source without their own cast.
        return FsConnection.class.cast(getSource());
    }
}
