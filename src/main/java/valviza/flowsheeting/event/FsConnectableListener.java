package valviza.flowsheeting.event;

import java.util.EventListener;

/**
 * Listener for events fired from FsConnectable objects.
 *
 * @see FsPortPinEvent
 */
public interface FsConnectableListener extends EventListener {

    /**
     * Fired to signal that a connectable has changed its ports or pins.
     *
     * @param evt the event that fired.
     */
    public void connectablePortPinChange(FsPortPinEvent evt);
}
