package valviza.path.domains;

import valviza.path.DomainRange;
import valviza.path.ResolutionException;
import valviza.path.SizedDomainRange;
import valviza.path.TypeMismatchResolutionException;
import valviza.util.comparators.AlphaNumericComparator;

/**
 * Base for all domain ranges. Subclasses must supply equals, hashCode and formatAsString, and the
 * defaults here build on them.
 */
abstract class AbstractDomainRange implements DomainRange
{
    @Override
    public int compareTo( DomainRange other )
    {
        // Ranges of different classes are ordered by simple class name, so two ranges of different
        // types never compare as equal.
        int diff = getClass().getSimpleName().compareTo( other.getClass().getSimpleName() );
        if( diff != 0 )
        {
            return diff;
        }

        // same type: fall back to comparing the formatted forms
        String thisStr = formatAsString();
        String otherStr = other.formatAsString();
        // Within one class, the formatted strings are compared with case ignored. Subclasses that
        // override compareTo replace this with a field-wise order.
        return AlphaNumericComparator.CASE_IGNORED.compare( thisStr, otherStr );
    }

    /** All implementers of this class need to implement standard equality. */
    @Override
    public abstract boolean equals( final Object obj );

    /**
     * The default implementation simply tests for normal equality, presuming that unless the subclass overrides this,
     * it will be insensitive to case. Note that the result of an (in)equality does not necessarily imply anything about
     * insensitive (in)equality since some DomainRange values are themselves case-sensitive (e.g. Strings).
     */
    @Override
    public boolean equalsCaseSensitive( final DomainRange domainRange )
    {
        return this.equals( domainRange );
    }

    /** All implementers of this class need to implement hashCode(). */
    @Override
    public abstract int hashCode();

    /** Returns false unless the subclass overrides this */
    @Override
    public boolean isScalar()
    {
        // by default, ranges are not scalars
        return false;
    }

    /**
     * All subclasses must implement this method to convert themselves to a properly-formatted string.
     * 
     * @return The formatted string.
     */
    @Override
    public abstract String formatAsString();

    /**
     * Used internally by subclasses to perform a common type-check-and-cast,
     * and to produce a resolution exception if needed.
     * 
     * @param fullRange
     *            The range to be checked.
     * @param clazz
     *            The expected type.
     * @return The range cast to the expected type.
     * @throws ResolutionException
     *             If the range is not of the expected type.
     */
    protected <T> T checkAndCast( SizedDomainRange fullRange, final Class<T> clazz ) throws ResolutionException
    {
        // isInstance is false for null, so a null range also ends in the type-mismatch exception.
        if( !clazz.isInstance( fullRange ) )
        {
            throw new TypeMismatchResolutionException( fullRange, this );
        }

        return clazz.cast( fullRange );
    }

    @Override
    public String toString()
    {
        return "" + getClass().getSimpleName() + ": " + formatAsString();
    }
}
