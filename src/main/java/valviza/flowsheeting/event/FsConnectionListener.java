package valviza.flowsheeting.event;

import java.util.EventListener;

/**
 * FsConnection event listener interface.
 *
 * @see FsConnectionEvent
 * @see valviza.flowsheeting.FsConnection
 */
public interface FsConnectionListener extends EventListener {

    /**
     * Fired to signal that the fixed segments are changing on an FsConnection.
     *
     * @param evt connection line change event.
     */
    public void segmentChange(FsConnectionSegmentEvent evt);

    /**
     * Fired to signal that a connection's valid status has changed.
     *
     * @param evt connection validity event.
     */
    public void validityChange(FsConnectionValidityEvent evt);

    /**
     * Fired to signal that the stroke thickness of a connection has changed.
     *
     * @param evt connection thickness event.
     */
    public void thicknessChange(FsConnectionThicknessEvent evt);

    /**
     * Fired to signal that the colour of a connection has changed.
     *
     * @param evt connection colour change event.
     */
    public void colourChange(FsConnectionColourEvent evt);
}
