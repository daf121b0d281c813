/*
 * Represents one integer as a single-point domain. Validation accepts it when it lies between the
 * first and last bounds of a declared IntegerDomainRange. As a one-point range, it returns itself
 * for any index and maps only an equal integer to index 0. Ordering is inherited: once class names
 * match, the formatAsString results are compared with AlphaNumericComparator, ignoring case.
 */
package valviza.path.domains;

import javax.annotation.concurrent.Immutable;

import valviza.path.FixedDomain;
import valviza.path.OutOfRangeResolutionException;
import valviza.path.ResolutionException;
import valviza.path.SizedDomainRange;
import valviza.path.TypeMismatchResolutionException;

@Immutable
public final class FixedIntegerDomain extends AbstractFixedDomain
{
    private final int m_DomainValue;

    public static FixedIntegerDomain create( final int domainValue )
    {
        return new FixedIntegerDomain( domainValue );
    }

    private FixedIntegerDomain( final int domainValue )
    {
        m_DomainValue = domainValue;
    }

    public int getDomainValue()
    {
        return m_DomainValue;
    }

    @Override
    public FixedIntegerDomain getPointAt( final int discreteIndex )
    {
        // Any index returns this same point.
        return this;
    }

    @Override
    public String formatAsString()
    {
        return Integer.toString( getDomainValue() );
    }

    @Override
    public int hashCode()
    {
        return m_DomainValue + (1 << 24); // attempt to disambiguate from FixedEnumeratedDomain.hashCode()
    }

    @Override
    public boolean equals( final Object obj )
    {
        if( this == obj )
        {
            return true;
        }

        if( !(obj instanceof FixedIntegerDomain) )
        {
            return false;
        }

        final FixedIntegerDomain other = (FixedIntegerDomain) obj;
        // Integers have no case, so the inherited equalsCaseSensitive, which delegates to equals,
        // gives the same answer.
        return m_DomainValue == other.m_DomainValue;
    }

    /** Simple bounds check (needs to lie between first and last of <tt>fullRange</tt>). */
    @Override
    public FixedIntegerDomain getValidatedRange( final SizedDomainRange fullRange ) throws ResolutionException
    {
        IntegerDomainRange integerRange = checkAndCast( fullRange, IntegerDomainRange.class );
        // The point count inherited from AbstractFixedDomain is 1, so the bounds check below runs.
        if( getNumPoints() > 0 ) // as long as we're a non-empty set...
        {
            final int thisFirst = m_DomainValue;
            final int thisLast = m_DomainValue;

            // Both local bounds equal the value. For a declared range 1:10, values 0 and 11 fail,
            // while 1 and 10 pass.
            if( thisFirst < integerRange.getFirst()
                || thisLast > integerRange.getLast() )
            {
                throw new OutOfRangeResolutionException( fullRange, this );
            }
        }

        return this;
    }

    @Override
    public int getIndexOf( final FixedDomain domain ) throws ResolutionException
    {
        if( domain instanceof FixedIntegerDomain )
        {
            // Only an equal integer maps to index 0. A different integer is out of range, and any
            // other kind of point is a type mismatch.
            if( this.equals( domain ) )
            {
                return 0;
            }

            throw new OutOfRangeResolutionException( this, domain );
        }

        throw new TypeMismatchResolutionException( this, domain );
    }
}
