package valviza.flowsheeting.event;

import valviza.flowsheeting.FsConnection;

/**
 * Connection event fired when the thickness changes.
 */
public class FsConnectionThicknessEvent extends FsConnectionEvent {

    /**
     * These are plain ints with no range check or comparison. Negative, zero or unchanged
     * thickness values pass through exactly as given.
     */
    private int m_OldThickness;
    private int m_NewThickness;

    /**
     * Creates a new instance of FsConnectionThicknessEvent
     *
     * @param source The FsConnection that is the source of the event.
     * @param oldThickness The old thickness for the connection.
     * @param newThickness The new thickness for the connection.
     */
    public FsConnectionThicknessEvent(FsConnection source, int oldThickness, int newThickness) {
        super(source);
        m_OldThickness = oldThickness;
        m_NewThickness = newThickness;
    }

    /**
     * Gets the old thickness value for the connection.
     *
     * @return the old thickness value for the connection.
     */
    public int getOldThickness() {
        return m_OldThickness;
    }

    /**
     * Gets the new thickness for the connection.
     *
     * @return the new thickness for the connection.
     */
    public int getNewThickness() {
        return m_NewThickness;
    }
}
