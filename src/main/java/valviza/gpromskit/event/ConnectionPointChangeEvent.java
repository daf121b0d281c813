/*
 * Event carrying one added and one removed ConnectionPoint for a Connectable source. Both values
 * are stored exactly as passed, with no null check.
 */
package valviza.gpromskit.event;

import java.util.EventObject;

import valviza.gpromskit.models.Connectable;
import valviza.gpromskit.models.ConnectionPoint;

public class ConnectionPointChangeEvent extends EventObject {

    private ConnectionPoint m_Added;
    private ConnectionPoint m_Removed;

    public ConnectionPointChangeEvent(Connectable source, ConnectionPoint added, ConnectionPoint removed) {
        super(source);
        m_Added = added;
        m_Removed = removed;
    }

    /**
     * Returns the single point given as added, which may be null because the constructor accepts
     * any value.
     */
    public ConnectionPoint getAddedConnectionPoints() {
        return m_Added;
    }

    public ConnectionPoint getRemovedConnectionPoints() {
        return m_Removed;
    }
}
