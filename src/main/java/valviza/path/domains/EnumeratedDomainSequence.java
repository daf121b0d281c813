/*
 * Holds an ordered list of enumerated strings that serves both as a declared domain and as an
 * explicit selection within one. It reports its size, hands out single points as
 * FixedEnumeratedDomain values, finds a point's position, and validates a selection by checking
 * each element against a declared sequence. Validation, lookup, equality, hashing and ordering all
 * ignore case, while equalsCaseSensitive compares exact text. The array is copied on construction
 * and by getElements.
 */
package valviza.path.domains;

import java.util.Arrays;

import javax.annotation.concurrent.Immutable;

import valviza.path.DomainRange;
import valviza.path.FixedDomain;
import valviza.path.OutOfRangeResolutionException;
import valviza.path.ResolutionException;
import valviza.path.SizedDomainRange;
import valviza.util.HashUtils;
import valviza.util.OrderedSetUtils;
import valviza.util.StringUtils;

@Immutable
public final class EnumeratedDomainSequence extends AbstractDomainRange implements SizedDomainRange
{
    /**
     * A shared empty instance: create returns it for zero-length input, and EnumeratedDomainRange
     * returns it for reversed ranges.
     */
    public static final EnumeratedDomainSequence EMPTY = new EnumeratedDomainSequence( new String[0] );

    private final String[] m_Elements;

    public static EnumeratedDomainSequence create( String... elements )
    {
        if( elements.length == 0 )
        {
            return EMPTY;
        }

        return new EnumeratedDomainSequence( elements );
    }

    /** @see #create(String...) */
    private EnumeratedDomainSequence( String[] elements )
    {
        // copy the array so the caller cannot modify our elements afterwards
        m_Elements = Arrays.copyOf( elements, elements.length );
    }

    public int getElementCount()
    {
        return m_Elements.length;
    }

    /**
     * Returns the stored string without copying. An index outside 0 to getElementCount()-1 throws
     * the array's ArrayIndexOutOfBoundsException.
     */
    public String getElement( int index )
    {
        return m_Elements[index];
    }

    /** Returns a copy of enumerated elements to prevent the underlying member from being modified */
    public String[] getElements()
    {
        return Arrays.copyOf( m_Elements, m_Elements.length );
    }

    @Override
    public int getNumPoints()
    {
        return m_Elements.length;
    }

    @Override
    public String formatAsString()
    {
        return OrderedSetUtils.toString( m_Elements );
    }

    @Override
    public FixedDomain getPointAt( final int discreteIndex )
    {
        // Each call wraps the element at that position in a new FixedEnumeratedDomain. Bad indices
        // fail with the array's own exception.
        return FixedEnumeratedDomain.create( m_Elements[discreteIndex] );
    }

    /**
     * Ensures that all of our elements are (ignoring case) elements of <tt>fullRange</tt>, and returns this instance
     * unchanged.
     */
    @Override
    public EnumeratedDomainSequence getValidatedRange( final SizedDomainRange fullRange ) throws ResolutionException
    {
        final EnumeratedDomainSequence enumerated = checkAndCast( fullRange, EnumeratedDomainSequence.class );

        // a copy, so it can be modified freely
        final String[] allowed = enumerated.getElements();
        // When assertions are enabled, this checks that getElements really returned a copy,
        // because the upper-casing below rewrites the array in place.
        assert allowed != enumerated.m_Elements;

        // normalise case so the sort and binary search ignore case
        for( int ii = 0; ii < allowed.length; ii++ )
        {
            allowed[ii] = allowed[ii].toUpperCase();
        }
        // Sorting is required because Arrays.binarySearch only gives defined results on sorted
        // input.
        Arrays.sort( allowed, 0, allowed.length );

        for( final String osElement : m_Elements )
        {
            // Example: declared elements b and A become the sorted array A, B. The element "a"
            // searches for "A", finds index 0 and passes, while "c" gives a negative result and
            // fails. Duplicates in either array are accepted.
            if( Arrays.binarySearch( allowed, osElement.toUpperCase() ) < 0 )
            {
                throw new OutOfRangeResolutionException( fullRange, this );
            }
        }

        // This instance is returned unchanged, so the selection keeps its own spelling rather than
        // the declared one.
        return this;
    }

    @Override
    public int compareTo( final DomainRange other )
    {
        int diff = getClass().getSimpleName().compareTo( other.getClass().getSimpleName() );
        if( diff != 0 )
        {
            return diff;
        }

        final EnumeratedDomainSequence theOther = (EnumeratedDomainSequence) other;

        int len = Math.min( m_Elements.length, theOther.m_Elements.length );
        for( int ii = 0; ii < len; ii++ )
        {
            final String thisElem = m_Elements[ii];
            final String otherElem = theOther.m_Elements[ii];

            // Elements are compared pairwise ignoring case, and the first difference decides the
            // order.
            diff = thisElem.compareToIgnoreCase( otherElem );
            if( diff != 0 )
            {
                return diff;
            }
        }

        // After a shared prefix, the shorter sequence sorts first: [a] against [A, b] returns 1
        // minus 2, that is -1.
        return m_Elements.length - theOther.m_Elements.length;
    }

    @Override
    public boolean equals( final Object obj )
    {
        if( obj == this )
        {
            return true;
        }

        if( !(obj instanceof EnumeratedDomainSequence) )
        {
            return false;
        }

        return StringUtils.arraysEqualIgnoreCase( m_Elements, ((EnumeratedDomainSequence) obj).m_Elements );
    }

    @Override
    public boolean equalsCaseSensitive( final DomainRange range )
    {
        if( range == this )
        {
            return true;
        }

        if( !(range instanceof EnumeratedDomainSequence) )
        {
            return false;
        }

        return Arrays.equals( m_Elements, ((EnumeratedDomainSequence) range).m_Elements );
    }

    @Override
    public int hashCode()
    {
        return HashUtils.hashIgnoreCase( m_Elements );
    }

    /**
     * Get the index of the  {@link FixedEnumeratedDomain} <tt>domain</tt>'s value in our {@link #m_Elements} array (or throw
     * a {@link ResolutionException} if it is not present).
     */
    @Override
    public int getIndexOf( FixedDomain domain ) throws ResolutionException
    {
        final FixedEnumeratedDomain fixed = checkAndCast( domain, FixedEnumeratedDomain.class );

        // Returns the first position whose element equals the value ignoring case. For Low, Mid
        // and the value "mid", the result is 1.
        String enumValue = fixed.getEnumeratedIndex();
        int index = 0;
        for( String element : m_Elements )
        {
            if( enumValue.equalsIgnoreCase( element ) )
            {
                return index;
            }

            index += 1;
        }

        throw new OutOfRangeResolutionException( this, domain );
    }
}
