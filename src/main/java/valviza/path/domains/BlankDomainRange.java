/*
 * Represents a range written with no bounds: one shared instance that formats as an empty string
 * and, when validated, selects the whole declared range.
 */
package valviza.path.domains;

import javax.annotation.concurrent.Immutable;

import valviza.path.ResolutionException;
import valviza.path.SizedDomainRange;
import valviza.path.TypeMismatchResolutionException;

@Immutable
public final class BlankDomainRange extends AbstractDomainRange
{
    /**
     * All instances compare equal, so this single instance serves every caller of create().
     */
    private static final BlankDomainRange INSTANCE = new BlankDomainRange();

    public static BlankDomainRange create()
    {
        return INSTANCE;
    }

    /** @see #create() */
    private BlankDomainRange()
    {
    }

    @Override
    public String formatAsString()
    {
        return "";
    }

    @Override
    public SizedDomainRange getValidatedRange( final SizedDomainRange fullRange ) throws ResolutionException
    {
        if( fullRange.isScalar() )
        {
            // a scalar should never be declared as the range of a distribution domain
            throw new TypeMismatchResolutionException( "The declared range of a distribution domain was found to be scalar. (Unexpected.)" );
        }

        // The declared range itself is returned, so an unbounded selection covers every declared
        // point.
        return fullRange;
    }

    @Override
    public boolean equals( final Object other )
    {
        return other == this || other instanceof BlankDomainRange;
    }

    @Override
    public int hashCode()
    {
        // A fixed value keeps hashing consistent with equals, which treats every BlankDomainRange
        // as equal.
        return 0x63;
    }
}
