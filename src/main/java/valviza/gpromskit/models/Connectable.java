package valviza.gpromskit.models;

import java.util.Collection;

/**
 * Something connections can be attached to in a flowsheet: a unit, or a port of the model
 * interface. It keeps the connection points attached to its ports.
 */
public interface Connectable
{
    /**
     * @return the name of the unit or port
     */
    String getName();

    /**
     * @return the connection points attached to any of its ports
     */
    Collection<ConnectionPoint> getConnectionPoints();

    /**
     * @param port name of a port, in any case
     * @return the connection points attached to that port
     */
    Collection<ConnectionPoint> getConnectionPoints(String port);

    /**
     * @return the ghost connection points (shown but not part of the model)
     */
    Collection<ConnectionPoint> getGhostPoints();

    /**
     * @param port name of a port, in any case
     * @return the ghost connection points of that port
     */
    Collection<ConnectionPoint> getGhostPoints(String port);

    /**
     * @param cp the connection point to attach
     * @return true if the point was not attached before
     */
    boolean addConnectionPoint(ConnectionPoint cp);

    /**
     * @param cp the connection point to detach
     * @return true if the point is no longer attached
     */
    boolean removeConnectionPoint(ConnectionPoint cp);

    /**
     * @return the number of array dimensions, 0 for a scalar
     */
    int getDimensionCount();

    /**
     * @return the dimension expressions, one for each dimension
     */
    String[] getDimensions();

    /**
     * @return the dimension expressions joined for display
     */
    String getDimensionExpressionsAsString();
}
