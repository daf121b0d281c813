package valviza.path;

import javax.annotation.concurrent.Immutable;

/**
 * A Domain range describes the range of an index into a particular element.
 * 
 */
@Immutable
public interface DomainRange extends Comparable<DomainRange> {

    /**
     * Checks if a given range that's specified in full as part of another domain is 
     * contained by this one.
     * @param other The other domain range, completely specified.
     * @return The unmodified <code>other</code> object if success.
     */
    public SizedDomainRange getValidatedRange(SizedDomainRange other)
        throws ResolutionException;

    /**
     * Convenience test for fixed-point ranges.
     * @return True if this range is a single fixed point, false otherwise.
     */
    public boolean isScalar();

    /** {@inheritDoc} */
    @Override
    public int compareTo(DomainRange other);

    /**
     * @return This range formatted as a string.
     */
    public String formatAsString();
    
    /** True if this range is synonymous to the <code>other</code> range as regards
     * the domain names and string indexes. This is necessary so as not to use
     * <code>compareTo()</code> on strings, which is a case-insensitive operation.
     */
    public boolean equalsCaseSensitive(DomainRange other);
}
