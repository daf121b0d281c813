/*
 * Combines the declared directions of two ports into one flow direction for a connection. The
 * ConnectionPoint overload resolves both ports and their interface flags and hands them to the
 * FsPortDirection overload, which flips interface ports with reverse before matching the pair.
 * Missing directions or unresolved ports give UNKNOWN rather than an exception.
 */
package valviza.gpromskit.models;

import valviza.flowsheeting.FsPortDirection;

/**
 * The direction of flow along a connection between two ports, seen from the first port.
 * <P>
 * A port of the model interface is seen from inside the flowsheet, so its direction is reversed:
 * an inlet of the interface feeds the units it is connected to.
 */
public enum ConnectionDirection
{
    /** From the first port to the second */
    FROM,
    /** From the second port to the first */
    TO,
    /** Both ways */
    BI,
    /** The two directions do not fit together */
    INVALID,
    /** A direction is not known, for example because a port is not resolved */
    UNKNOWN;

    /**
     * @param dir1 direction of the first port
     * @param dir2 direction of the second port
     * @param reverse1 whether the first port is seen from inside (an interface port)
     * @param reverse2 whether the second port is seen from inside (an interface port)
     * @return the direction of flow between the two ports
     */
    public static ConnectionDirection getDirection(FsPortDirection dir1,
                                                   FsPortDirection dir2,
                                                   boolean reverse1,
                                                   boolean reverse2)
    {
        if ((dir1 == null) || (dir2 == null))
        {
            return UNKNOWN;
        }
        // Example: an interface inlet (IN, reverse1 true) becomes OUT; paired with a unit inlet
        // (IN) it gives FROM, so flow runs from the interface port into the unit.
        final FsPortDirection _flow1 = reverse1 ? reverse(dir1) : dir1;
        final FsPortDirection _flow2 = reverse2 ? reverse(dir2) : dir2;

        // A bidirectional first port takes its direction from the second: IN gives FROM, OUT gives
        // TO, and BIDI gives BI.
        if (_flow1 == FsPortDirection.BIDI)
        {
            switch (_flow2)
            {
                case IN:  return FROM;
                case OUT: return TO;
                default:  return BI;
            }
        }
        // Two outlets, or after this branch two inlets, face each other and give INVALID; an
        // outlet paired with an inlet or a BIDI port gives FROM, and an inlet paired with anything
        // but an inlet gives TO.
        if (_flow1 == FsPortDirection.OUT)
        {
            return (_flow2 == FsPortDirection.OUT) ? INVALID : FROM;
        }
        // _flow1 is IN
        return (_flow2 == FsPortDirection.IN) ? INVALID : TO;
    }

    /**
     * @param cp1 first end of a connection
     * @param cp2 second end of a connection
     * @return the direction of flow between the ports of the two points, UNKNOWN if either port is
     *         not resolved
     */
    public static ConnectionDirection getDirection(ConnectionPoint cp1, ConnectionPoint cp2)
    {
        final PortElement _port1 = cp1.getPortElementIfResolved();
        final PortElement _port2 = cp2.getPortElementIfResolved();
        if ((_port1 == null) || (_port2 == null))
        {
            return UNKNOWN;
        }
        return getDirection(_port1.getDirection(), _port2.getDirection(),
                            cp1.isInterfacePort(), cp2.isInterfacePort());
    }

    private static FsPortDirection reverse(FsPortDirection dir)
    {
        switch (dir)
        {
            case IN:  return FsPortDirection.OUT;
            case OUT: return FsPortDirection.IN;
            // BIDI needs no flip, so it and any other value pass through unchanged.
            default:  return dir;
        }
    }
}
