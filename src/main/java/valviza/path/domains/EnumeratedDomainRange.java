/*
 * Describes a span of enumerated values by its two named ends and resolves it, against a declared
 * EnumeratedDomainSequence, to the elements lying between those ends. Both ends are matched
 * ignoring case, and the result keeps the declared sequence's order and spelling. Equality,
 * hashing and ordering also ignore case, with equalsCaseSensitive as the exact-text alternative.
 */
package valviza.path.domains;

import com.google.common.base.Preconditions;

import java.util.Arrays;

import javax.annotation.concurrent.Immutable;

import valviza.path.DomainRange;
import valviza.path.OutOfRangeResolutionException;
import valviza.path.ResolutionException;
import valviza.path.SizedDomainRange;
import valviza.util.HashUtils;
import valviza.util.StringUtils;

@Immutable
public final class EnumeratedDomainRange extends AbstractDomainRange
{
    private final String m_First;
    private final String m_Last;

    public static DomainRange create( final String first, final String last )
    {
        return new EnumeratedDomainRange( first, last );
    }

    /** @see #create(String, String) */
    private EnumeratedDomainRange( final String first, final String last )
    {
        // Null ends are rejected here, so the other methods can call string methods on both ends
        // without checks.
        m_First = Preconditions.checkNotNull( first );
        m_Last = Preconditions.checkNotNull( last );
    }

    public String getFirst()
    {
        return m_First;
    }

    public String getLast()
    {
        return m_Last;
    }

    @Override
    public String formatAsString()
    {
        // Each end is quoted by StringUtils.quoteStringLiteral, and the two are joined with a
        // colon.
        return StringUtils.quoteStringLiteral( m_First ) + ':' + StringUtils.quoteStringLiteral( m_Last );
    }

    /**
     * Checks that both ends of this range are elements of <tt>fullRange</tt> (ignoring case) and returns the sub-set
     * of <tt>fullRange</tt>'s elements between them, in <tt>fullRange</tt>'s order. If the first end lies after the
     * last one, the empty sequence is returned.
     */
    @Override
    public EnumeratedDomainSequence getValidatedRange( final SizedDomainRange fullRange ) throws ResolutionException
    {
        final EnumeratedDomainSequence orderedSetDomain = checkAndCast( fullRange, EnumeratedDomainSequence.class );
        final String[] orderedSetElements = orderedSetDomain.getElements();

        // Example: with declared elements Low, Mid, High and this range "mid":"high", first is 1
        // and last is 2. Elements 1 to 2, Mid and High, are returned in the declared spelling.
        final int first = findIgnoreCase( orderedSetElements, m_First );
        final int last = findIgnoreCase( orderedSetElements, m_Last );
        if( first == -1 || last == -1 )
        {
            // An end that names no declared element is an error, even if the other end matches.
            throw new OutOfRangeResolutionException( fullRange, this );
        }

        if( first > last )
        {
            // reversed ranges are not illegal; they simply select nothing
            return EnumeratedDomainSequence.EMPTY;
        }

        // Note: the above checks guarantee this is a valid (and non-negative) array-range request.
        return EnumeratedDomainSequence.create( Arrays.copyOfRange( orderedSetElements, first, last + 1 ) );
    }

    /**
     * A linear scan that returns the index of the first element equal to toFind ignoring case, or
     * -1. With duplicate elements, the earliest index wins.
     */
    private int findIgnoreCase( String[] strings, String toFind )
    {
        for( int i = 0; i < strings.length; i++ )
        {
            String os = strings[i];
            if( os.equalsIgnoreCase( toFind ) )
            {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int compareTo( final DomainRange dr )
    {
        int diff = getClass().getSimpleName().compareTo( dr.getClass().getSimpleName() );
        if( diff != 0 )
        {
            return diff;
        }

        final EnumeratedDomainRange other = (EnumeratedDomainRange) dr;

        // Same-class ranges order by first end, then by last end, both ignoring case, matching the
        // case-insensitive equals.
        diff = m_First.compareToIgnoreCase( other.m_First );
        if( diff != 0 )
        {
            return diff;
        }

        return m_Last.compareToIgnoreCase( other.m_Last );
    }

    @Override
    public boolean equals( final Object obj )
    {
        if( this == obj )
        {
            return true;
        }

        if( !(obj instanceof EnumeratedDomainRange) )
        {
            return false;
        }

        final EnumeratedDomainRange other = (EnumeratedDomainRange) obj;
        return m_First.equalsIgnoreCase( other.m_First ) && m_Last.equalsIgnoreCase( other.m_Last );
    }

    @Override
    public boolean equalsCaseSensitive( final DomainRange range )
    {
        if( this == range )
        {
            return true;
        }

        if( !(range instanceof EnumeratedDomainRange) )
        {
            return false;
        }

        final EnumeratedDomainRange other = (EnumeratedDomainRange) range;
        // Exact comparison: "Mid":"High" and "mid":"high" are equal under equals but not here.
        return m_First.equals( other.m_First ) && m_Last.equals( other.m_Last );
    }

    @Override
    public int hashCode()
    {
        // Combines the same two fields that equals compares, each hashed with
        // HashUtils.hashIgnoreCase. The first end's hash is shifted left by 16 before the XOR, so
        // it contributes mainly to the upper bits.
        return (HashUtils.hashIgnoreCase( m_First ) << 16) ^ (HashUtils.hashIgnoreCase( m_Last ));
    }

}
