package valviza.flowsheeting.event;

import valviza.flowsheeting.FsConnection;

/**
 * Event fired to signal that the valid status of a connection has changed.
 */
public class FsConnectionValidityEvent extends FsConnectionEvent {

    /**
     * Only the new validity is carried; a listener that needs the previous state must have
     * recorded it from an earlier event.
     */
    private boolean m_IsValid;

    /**
     * Creates a new instance of FsConnectionValidityEvent
     *
     * @param source the connection that fired this event.
     * @param isValid true if the connection is valid, false otherwise.
     */
    public FsConnectionValidityEvent(FsConnection source, boolean isValid) {
        super(source);
        m_IsValid = isValid;
    }

    /**
     * Gets the new status of the connection validity.
     *
     * @return true if the connection is valid, or false if it is invalid.
     */
    public boolean isValid() {
        return m_IsValid;
    }
}
