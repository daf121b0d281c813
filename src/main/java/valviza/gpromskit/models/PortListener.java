package valviza.gpromskit.models;

import java.util.EventListener;

/**
 * This interface can be used to monitor port changes.
 */
public interface PortListener extends EventListener
{
    /**
     * Event fired when the properties of a port have changed.
     */
    public void portChanged(PortElement port);
}
