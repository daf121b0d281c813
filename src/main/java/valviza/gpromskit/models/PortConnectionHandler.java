/*
 * Records each connection point read for a port into a map shared with the caller, keyed first by
 * port and then by id. Subclasses supply the port.
 */
package valviza.gpromskit.models;

import java.util.HashMap;
import java.util.Map;

public abstract class PortConnectionHandler extends ConnectionPointHandler {
    private Map<Connectable, Map<Integer, ConnectionPoint>> m_ConnectableToCPMap;

    public PortConnectionHandler(Map<Connectable, Map<Integer, ConnectionPoint>> map)
    {
        m_ConnectableToCPMap = map;
    }

    protected abstract PortElement getPort();

    @Override
    protected void connectionPointRead(int id)
    {
        ConnectionPoint cp = createConnectionPoint(getPort());
        Map<Integer, ConnectionPoint> map = m_ConnectableToCPMap.get(getPort());
        // The per-port map is created the first time that port appears. A repeated id replaces the
        // earlier connection point.
        if (map == null)
        {
            map = new HashMap<Integer, ConnectionPoint>();
            m_ConnectableToCPMap.put(getPort(), map);
        }
        map.put(id, cp);
    }
}
