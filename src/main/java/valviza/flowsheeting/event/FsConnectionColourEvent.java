package valviza.flowsheeting.event;

import java.awt.Color;

import valviza.flowsheeting.FsConnection;

/**
 * Connection event fired when the colour changes.
 */
public class FsConnectionColourEvent extends FsConnectionEvent {

    /**
     * java.awt.Color is immutable, so keeping the references gives a stable record. Either colour
     * may be null, since nothing here checks.
     */
    private Color m_oldColour;
    private Color m_newColour;

    /**
     * Creates a new instance of FsConnectionColourEvent
     *
     * @param source The FsConnection that is the source of the event.
     * @param oldColour The old colour for the connection.
     * @param newColour The new colour for the connection.
     */
    public FsConnectionColourEvent(FsConnection source, Color oldColour, Color newColour) {
        super(source);
        m_oldColour = oldColour;
        m_newColour = newColour;
    }

    /**
     * Gets the old colour of the connection.
     *
     * @return the old colour of the connection.
     */
    public Color getOldColour() {
        return m_oldColour;
    }

    /**
     * Gets the new colour of the connection.
     *
     * @return the new colour of the connection.
     */
    public Color getNewColour() {
        return m_newColour;
    }
}
