package valviza.path;

/**
 * <p>A domain range which is completely specified.</p>
 *
 * <p>It is also known as a scalar domain, because it defines a single coordinate in
 * an array and not a slice of the array.</p>
 */
public interface FixedDomain extends SizedDomainRange {

    /**
     * Redeclared from DomainRange. By this interface's contract a fixed domain is a single
     * coordinate.
     */
    @Override
    public boolean isScalar();

}
