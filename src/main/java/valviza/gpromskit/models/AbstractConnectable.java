/*
 * Keeps a per-port count of connection points so that duplicate adds and removes balance out, and
 * exposes them as read-only sets. Port names are upper-cased both when stored and when looked up,
 * so "in" and "In" share one entry. Ghost points are always empty at this level, and port/pin
 * changes are relayed to registered flowsheet listeners.
 */
package valviza.gpromskit.models;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import valviza.flowsheeting.AbstractNode;
import valviza.flowsheeting.FsConnectable;
import valviza.flowsheeting.FsElementVisitor;
import valviza.flowsheeting.FsPin;
import valviza.flowsheeting.FsPort;
import valviza.flowsheeting.event.FsConnectableListener;
import valviza.flowsheeting.event.FsPortPinEvent;
import valviza.util.Debug;
import valviza.util.StringUtils;

/**
 * Abstract base for connectable models.
 *
 */
public abstract class AbstractConnectable extends AbstractNode implements Connectable, FsConnectable {

    /**
     * Holds the connection points for this connectable.
     */
    private Map<String, Map<ConnectionPoint, Integer>> m_ConnectionPoints = new TreeMap<String, Map<ConnectionPoint, Integer>>();

    @Override
    public abstract String getName();

    @Override
    public Collection<ConnectionPoint> getConnectionPoints() {
        
        // A TreeSet merges points that appear under several ports into one entry and sorts them by
        // ConnectionPoint's natural ordering.
        final Set<ConnectionPoint> result = new TreeSet<ConnectionPoint>();
        for (final Map<ConnectionPoint, Integer> connections : m_ConnectionPoints.values()) {
            result.addAll(connections.keySet());
        }
        return Collections.unmodifiableSet(result);
    }

    @Override
    public Collection<ConnectionPoint> getConnectionPoints(final String port) {
        
        // Upper-casing matches the key written by addConnectionPoint; an unknown port yields an
        // empty set rather than null.
        Map<ConnectionPoint, Integer> points = m_ConnectionPoints.get(port.toUpperCase());
        if (null == points) {
            points = Collections.emptyMap();
        }
        return Collections.unmodifiableSet(points.keySet());
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<ConnectionPoint> getGhostPoints() {
        return Collections.emptyList();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<ConnectionPoint> getGhostPoints(final String port) {
        return Collections.emptyList();
    }

    /**
     * Add a connection point, keeping details of duplicates.
     *
     * @param cp The connection point to add.
     * @return <code>true</code> if the connection point was added.
     */
    @Override
    public boolean addConnectionPoint(final ConnectionPoint cp) {
        // The inner map counts repeats: adding the same point twice stores 1 and returns true,
        // then stores 2 and returns false, so only the first add reports a new point.
        final String port = cp.getPortName().toUpperCase();
        Map<ConnectionPoint, Integer> points = m_ConnectionPoints.get(port);
        
        if (null == points) {
            points = new TreeMap<ConnectionPoint, Integer>();
            m_ConnectionPoints.put(port, points);
        }
        
        final Integer count = points.get(cp);
        if (null == count) {
            points.put(cp, 1);
            return true;
        } else {
            points.put(cp, count + 1);
            return false;
        }
    }

    /**
     * Remove a connection point, keeping details of duplicates.
     *
     * @param cp The connection point to remove.
     * @return <code>true</code> If the connection point was removed.
     */
    @Override
    public boolean removeConnectionPoint(final ConnectionPoint cp) {
        
        // Mirrors addConnectionPoint: with a count of 2, the first remove stores 1 and returns
        // false, and the second removes the entry and returns true. The port's inner map stays in
        // place even once it is empty.
        final String port = cp.getPortName().toUpperCase();
        final Map<ConnectionPoint, Integer> points = m_ConnectionPoints.get(port);
        if (null == points) {
            Debug.warn("removeConnectionPoint: Port '" + port + "' not found in connectable '" + getName() + '\'');
            return false;
        }

        // A point that was never added leaves the counts untouched and only logs a warning.
        final Integer count = points.get(cp);
        if (null == count) {
            Debug.warn("removeConnectionPoint: connection point '" + cp + "' not found in "
                    + "connectable '" + getName() + '\'');
            return false;
        } else if (count == 1) {
            points.remove(cp);
            return true;
        } else {
            points.put(cp, count - 1);
            return false;
        }
    }

    @Override
    public void addFsConnectableListener(final FsConnectableListener listener) {
        m_Listeners.add(FsConnectableListener.class, listener);
    }

    @Override
    public void removeFsConnectableListener(final FsConnectableListener listener) {
        m_Listeners.remove(FsConnectableListener.class, listener);
    }

    protected void firePortPinChange(final FsPort port, final FsPin pin, final FsPortPinEvent.EventType type) {
        FsPortPinEvent evt = null;
        for (FsConnectableListener listener : m_Listeners.getListeners(FsConnectableListener.class)) {
            // The event is built only once at least one listener exists, and that single instance
            // is passed to every listener.
            if (null == evt) {
                evt = new FsPortPinEvent(this, port, pin, type);
            }
            listener.connectablePortPinChange(evt);
        }
    }

    @Override
    public void actOnVisitor(final FsElementVisitor visitor) {
        // Double dispatch lets the visitor pick its connectable-specific handling.
        visitor.visitedByConnectable(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDimensionExpressionsAsString() {
        return StringUtils.joinDimensions(getDimensions());
    }
}
