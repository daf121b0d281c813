package valviza.path.domains;

import com.google.common.math.IntMath;

import java.math.RoundingMode;

import javax.annotation.concurrent.Immutable;

import valviza.path.FixedDomain;
import valviza.path.OutOfRangeResolutionException;
import valviza.path.ResolutionException;
import valviza.path.SizedDomainRange;

/**
 * An inclusive integer range first:last, visited in steps of m_Step. A negative step runs
 * downwards.
 */
@Immutable
public final class IntegerDomainRange extends AbstractDomainRange implements SizedDomainRange
{
    /**
     * With step 1, [1:0] has (0 - 1) / 1 + 1 = 0 points.
     */
    private static final IntegerDomainRange ZLD_INSTANCE = new IntegerDomainRange( 1, 0 );

    private final int m_First;
    private final int m_Last;
    private final int m_Step;

    /**
     * Obtain an integer-range that represents the expression [1:0], i.e. a range with no points.
     */
    public static IntegerDomainRange createZeroLength()
    {
        return ZLD_INSTANCE;
    }

    public static IntegerDomainRange create( int first, int last )
    {
        return new IntegerDomainRange( first, last, 1 );
    }

    public static IntegerDomainRange create( int first, int last, int step )
    {
        return new IntegerDomainRange( first, last, step );
    }

    /** @see #create(int, int) */
    private IntegerDomainRange( final int first, final int last )
    {
        this( first, last, 1 );
    }

    /** @see #create(int, int, int) */
    private IntegerDomainRange( final int first, final int last, final int step )
    {
        m_First = first;
        m_Last = last;
        m_Step = step;
    }

    public int getFirst()
    {
        return m_First;
    }

    public int getLast()
    {
        return m_Last;
    }

    public int getStep()
    {
        return m_Step;
    }

    @Override
    public int getNumPoints()
    {
        // Checked first because dividing by a zero step would throw ArithmeticException.
        if( m_Step == 0 )
        {
            return 0;
        }

        // Rounds toward zero. 1:10%3 gives 9 / 3 + 1 = 4 points (1, 4, 7, 10). 10:1%-1 gives 9 + 1
        // = 10. 1:10%-1 gives -9 + 1 = -8, which falls through to 0.
        int numPoints = IntMath.divide( m_Last - m_First, m_Step, RoundingMode.DOWN ) + 1;

        if( numPoints > 0 )
        {
            return numPoints;
        }

        // the step runs away from the last value, so the range is empty
        return 0;
    }

    @Override
    public String formatAsString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append( m_First ).append( ':' ).append( m_Last );
        // A step of 1 is left out, so 1:10 and 1:10%1 format alike.
        if( m_Step != 1 )
        {
            sb.append( '%' ).append( m_Step );
        }

        return sb.toString();
    }

    @Override
    public boolean equals( final Object obj )
    {
        if( this == obj )
        {
            return true;
        }

        if( !(obj instanceof IntegerDomainRange) )
        {
            return false;
        }

        final IntegerDomainRange other = (IntegerDomainRange) obj;
        // The step takes part in equality.
        return m_First == other.m_First && m_Last == other.m_Last && m_Step == other.m_Step;
    }

    @Override
    public int hashCode()
    {
        // Uses the same three fields as equals, so the hash stays consistent with it.
        return ((m_First << 16) ^ m_Last) * 31 + m_Step;
    }

    /** Returns the point at <tt>discreteIndex</tt> steps from the first value, if it lies within the range. */
    @Override
    public FixedDomain getPointAt( int discreteIndex )
    {
        // Points always lie on the step grid, so only the bounds need checking. For 1:10%3, index
        // 3 gives 10, while index 4 gives 13 and throws.
        int domainValue = m_First + discreteIndex * m_Step;
        if( withinBounds( domainValue ) )
        {
            return FixedIntegerDomain.create( domainValue );
        }

        throw new IndexOutOfBoundsException();
    }

    /**
     * Checks that this range, if non-empty, lies within <tt>domain</tt>, which must be an integer range with a step
     * of 1. Returns this instance unchanged.
     */
    @Override
    public IntegerDomainRange getValidatedRange( final SizedDomainRange domain ) throws ResolutionException
    {
        IntegerDomainRange integerDomain = checkAndCast( domain, IntegerDomainRange.class );

        // The full domain must have a step of 1.
        if( integerDomain.getStep() != 1 )
        {
            throw new OutOfRangeResolutionException( "Domains with STEP are not supported: " + integerDomain );
        }

        // An empty range, such as [1:0], passes whatever its bounds.
        if( getNumPoints() > 0 )
        {
            // Using min and max lets a descending range such as 10:1%-1 be checked by its low and
            // high values.
            final int min = Math.min( m_First, m_Last );
            if( min < integerDomain.m_First )
            {
                throw new OutOfRangeResolutionException( domain, this );
            }

            final int max = Math.max( m_First, m_Last );
            if( max > integerDomain.m_Last )
            {
                throw new OutOfRangeResolutionException( domain, this );
            }
        }

        return this;
    }

    @Override
    public int getIndexOf( FixedDomain domain ) throws ResolutionException
    {
        // A zero step has no points, so every value is out of range.
        if( m_Step != 0 )
        {
            final FixedIntegerDomain fixed = checkAndCast( domain, FixedIntegerDomain.class );
            final int fixedValue = fixed.getDomainValue();
            final int offset = fixedValue - m_First;
            // The value must lie on the step grid. For 1:10%3, 7 has offset 6 and gives index 2,
            // while 8 has offset 7 and is rejected.
            if( (offset % m_Step) == 0 )
            {
                if( withinBounds( fixedValue ) )
                {
                    return offset / m_Step;
                }
            }
        }

        throw new OutOfRangeResolutionException( this, domain );
    }

    private boolean withinBounds( int value )
    {
        // Bounds are inclusive. The sign of the step decides which end is the lower one, and a
        // zero step is treated as ascending.
        if( m_Step >= 0 )
        {
            return value >= m_First && value <= m_Last;
        }

        // negative step: the range descends from m_First to m_Last
        return value <= m_First && value >= m_Last;
    }
}
