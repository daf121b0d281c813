/*
 * Represents one enumerated value as a single-point domain. It validates itself by checking
 * membership, ignoring case, in a declared EnumeratedDomainSequence. As a one-point range, it
 * returns itself for any index and maps only a case-insensitively equal value to index 0.
 * Equality, hashing and ordering ignore the value's case, while equalsCaseSensitive compares the
 * exact text.
 */
package valviza.path.domains;

import java.util.Arrays;

import javax.annotation.concurrent.Immutable;

import valviza.path.DomainRange;
import valviza.path.FixedDomain;
import valviza.path.OutOfRangeResolutionException;
import valviza.path.ResolutionException;
import valviza.path.SizedDomainRange;
import valviza.path.TypeMismatchResolutionException;
import valviza.util.HashUtils;
import valviza.util.StringUtils;

@Immutable
public final class FixedEnumeratedDomain extends AbstractFixedDomain
{
    private final String m_EnumeratedIndex;

    public static FixedEnumeratedDomain create( final String domainValue )
    {
        return new FixedEnumeratedDomain( domainValue );
    }

    private FixedEnumeratedDomain( final String enumeratedIndex )
    {
        m_EnumeratedIndex = enumeratedIndex;
    }

    public String getEnumeratedIndex()
    {
        return m_EnumeratedIndex;
    }

    @Override
    public FixedEnumeratedDomain getPointAt( final int discreteIndex )
    {
        // A single point has only one position, so the index is not examined and this instance is
        // returned for any value.
        return this;
    }

    @Override
    public String formatAsString()
    {
        return StringUtils.quoteStringLiteral( m_EnumeratedIndex );
    }

    @Override
    public int hashCode()
    {
        // offset by a constant to disambiguate from FixedIntegerDomain.hashCode()
        return 0x02020202 + HashUtils.hashIgnoreCase( m_EnumeratedIndex );
    }

    @Override
    public boolean equals( final Object obj )
    {
        if( this == obj )
        {
            return true;
        }

        if( !(obj instanceof FixedEnumeratedDomain) )
        {
            return false;
        }

        final FixedEnumeratedDomain other = (FixedEnumeratedDomain) obj;
        // Case is ignored: "Mid" and "mid" are equal here but not under equalsCaseSensitive.
        return m_EnumeratedIndex.equalsIgnoreCase( other.m_EnumeratedIndex );
    }

    @Override
    public boolean equalsCaseSensitive( final DomainRange range )
    {
        if( this == range )
        {
            return true;
        }

        if( !(range instanceof FixedEnumeratedDomain) )
        {
            return false;
        }

        final FixedEnumeratedDomain other = (FixedEnumeratedDomain) range;
        return m_EnumeratedIndex.equals( other.m_EnumeratedIndex );
    }

    /**
     * If this is within <tt>fullRange</tt>'s {@link EnumeratedDomainSequence#getElements()}.
     */
    @Override
    public FixedEnumeratedDomain getValidatedRange( final SizedDomainRange fullRange ) throws ResolutionException
    {
        EnumeratedDomainSequence enumerated = checkAndCast( fullRange, EnumeratedDomainSequence.class );
        String[] elements = enumerated.getElements();
        // Membership is checked ignoring case over a copy of the declared elements. On success
        // this instance is returned, so the value keeps its own spelling rather than the declared
        // one.
        if( !StringUtils.containsIgnoreCase( Arrays.asList( elements ), m_EnumeratedIndex ) )
        {
            throw new OutOfRangeResolutionException( fullRange, this );
        }

        return this;
    }

    @Override
    public int getIndexOf( final FixedDomain domain ) throws ResolutionException
    {
        if( domain instanceof FixedEnumeratedDomain )
        {
            // Equality ignores case, so looking up "MID" in the point "mid" gives index 0. Any
            // other enumerated value is out of range, and any other kind of point is a type
            // mismatch.
            if( this.equals( domain ) )
            {
                return 0;
            }

            throw new OutOfRangeResolutionException( this, domain );
        }

        throw new TypeMismatchResolutionException( this, domain );
    }

    @Override
    public int compareTo( final DomainRange other )
    {
        int diff = getClass().getSimpleName().compareTo( other.getClass().getSimpleName() );
        if( diff != 0 )
        {
            return diff;
        }

        // Reached only when the class names match; such points then order by value, ignoring case.
        return m_EnumeratedIndex.compareToIgnoreCase( ((FixedEnumeratedDomain) other).m_EnumeratedIndex );
    }
}
