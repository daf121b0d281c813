package valviza.gpromskit.models.manipulator;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import java.util.Collection;
import java.util.Collections;

import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitElement;
import valviza.path.DomainRange;
import valviza.path.domains.BlankDomainRange;

/**
 * Immutable class representing a port together with unit that it belongs to
 * and a Domain range of any specified unit array index.
 */
class UnitPort implements Comparable<UnitPort>
{
    public final UnitElement unit;
    
    public final PortElement port;
    
    /** Domain range (indexes) of any specified unit array indexes */
    public final ImmutableList<DomainRange> unitIndices;
    
    /**
     * Create a unit-port pair.
     * The unit is automatically indexed with as many blank range indices
     * as is necessary (one such index per unit array dimension).
     * @param unit      UnitElement   the unit containing the port in its model.
     * @param port      PortElement   the port reference (present in unit's model).
     */
    public UnitPort(final UnitElement unit, final PortElement port)
    {
        // Adds one blank range per unit dimension, so a unit with no dimensions gets an empty
        // index list.
        this(unit, port, Collections.nCopies(unit.getDimensionCount(), BlankDomainRange.create()));
    }
    
    /**
     * Create a unit-port domain pair.
     * <p>
     * @param connectionPoint   the connection point to initialise from
     * @param unitIndices       the unit array indices
     */
    public UnitPort(final ConnectionPoint connectionPoint, final Collection<? extends DomainRange> unitIndices)
    {
        // A port that comes back null fails the null check in the main constructor.
        this(connectionPoint.getUnit(), connectionPoint.getPortElementIfResolved(), unitIndices);
    }
    
    /**
     * Create a unit-port domain pair.
     * @param unit      UnitElement   the unit containing the port in its model.
     * @param port      PortElement   the port reference (present in unit's model).
     */
    public UnitPort(final UnitElement unit, final PortElement port, final Collection<? extends DomainRange> unitIndices)
    {
        this.unit = Preconditions.checkNotNull(unit);
        // The collection is copied, so later changes to it do not affect this object. A null
        // collection or null element throws NullPointerException.
        this.unitIndices = ImmutableList.copyOf(unitIndices);
        this.port = Preconditions.checkNotNull(port);
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Also returns false for null.
        if (!(obj instanceof UnitPort))
        {
            return false;
        }
        final UnitPort other = (UnitPort)obj;
        return unit.equals(other.unit) && port.equals(other.port) && unitIndices.equals(other.unitIndices);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(unit, port, unitIndices);
    }
    
    @Override
    public int compareTo(final UnitPort other)
    {
        // Compares the unit first, then the indices element by element, then the port. An index
        // list that is a prefix of another sorts first.
        return ComparisonChain.start()
            .compare(unit, other.unit)
            .compare(unitIndices, other.unitIndices, Ordering.natural().lexicographical())
            .compare(port, other.port)
            .result();
    }
    
    /**
     * Formats the unit/port reference as gPROMS parameter bundle
     * @return String   e.g. "FLT1.F", "DIST20.XPROD(\"CO2\",*).Q"
     */
    public String formatBoundParameter()
    {
        final StringBuilder sb = new StringBuilder(unit.getName());
        // Indices are written only when the unit has dimensions; their count is not checked
        // against the dimension count.
        if (unit.getDimensionCount() > 0)
        {
            sb.append('(');
            String comma = "";
            for (final DomainRange index : unitIndices)
            {
                sb.append(comma).append(index.formatAsString());
                comma = ",";
            }
            sb.append(')');
        }
        // Example: unit "FLT1" with no dimensions and port text "F" gives "FLT1.F".
        sb.append('.').append(port.getDimensionExpressionsAsString());
        return sb.toString();
    }

    @Override
    public String toString()
    {
        return Objects.toStringHelper(this)
            .add("unit", unit)
            .add("unit-indexes", unitIndices)
            .add("port", port)
            .toString();
    }

}
