/*
 * Resolves the slice of an element named under a parent scalar path.
 */
package valviza.path;

public interface DimensionResolver {
    public Slice resolveDimension(ScalarPath parentPath, String elementName)
        throws ResolutionException;
}
