package valviza.path;

import javax.annotation.concurrent.Immutable;

/**
 * A {@link Slice} decorator that parallels a corresponding path, describing the
 * resolved dimensions of its elements.
 */
@Immutable
public abstract class PathSlice {

    private final Slice m_Slice;
    
    /** Creates the path slice for the given path; an empty path gets an empty path slice. */
    public static PathSlice newPathSlice(Path path, DimensionResolver dimensionResolver)
        throws ResolutionException
    {
        // An empty path bypasses both the factory and the resolver.
        if (path.isEmpty())
            return RegularPathSlice.newEmptyPathSlice();
        PathSliceFactory sliceFactory = new PathSliceFactory(path, dimensionResolver);
        return sliceFactory.create();
    }
    
    protected PathSlice(Slice slice) {
        m_Slice = slice;
    }

    public final Slice getSlice() {
        return m_Slice;
    }

    /** @return Length of the associated path. */
    public abstract int getPathLength();
    
    /** @return The total number of points described by this path slice. */
    public abstract int getTotalElementCount();
      
    /**
     * Each child corresponds to one element (point) of this slice.
     */
    public final int getChildCount() {
        return m_Slice.getElementCount();
    }
 
    /**
     * Computes the flat offset of the point given by one array of fixed domains per
     * path element.
     * @param pathIndexes The fixed domains of each path element.
     * @throws ResolutionException if the number of arrays does not match the path length,
     * or the point cannot be resolved.
     */
    public final int getFlatOffset(FixedDomain[][] pathIndexes)
            throws ResolutionException
    {
        // One array of fixed domains is needed per path element; otherwise the exception reports
        // both counts.
        if (pathIndexes.length != getPathLength())
            throw new SizeMismatchResolutionException("Expected dimensions for " +
                    getPathLength() + " path elements, but " + pathIndexes.length +
                    " were given");
        return getFlatOffsetRecursive(pathIndexes, 0);
    }

    /**
     * Fetches a single point from this path slice.
     * 
     * @param index The overall index of the element to fetch.
     */
    public final FixedDomain[][] getFixedDomainAt(int index)
            throws IndexOutOfBoundsException {
        // Valid indexes run from 0 to count - 1. The message numbers elements from 1, so index 5
        // with 5 elements reads "Element 6 requested".
        int elementCount = getTotalElementCount();
        if (index < 0 ||
               index >= elementCount)
            throw new IndexOutOfBoundsException("Element " + (index + 1) +
                " requested, but the path " + "contains only " + elementCount + " elements.");
        // One row per path element. The recursion fills the rows, starting at path position 0.
        FixedDomain result[][] = new FixedDomain[getPathLength()][];
        getFixedDomainAtRecursive(result, 0, index);
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + "Slice=" + getSlice();
    }

    /**
     * @param dimension Index of the child.
     * @return The child path slice at the given index.
     * @throws IndexOutOfBoundsException if there is no child at that index.
     */
    public abstract PathSlice getChildAt(int dimension) throws IndexOutOfBoundsException;

    /**
     * Computes the flat offset of the given point, starting at the given path position.
     */
    protected abstract int getFlatOffsetRecursive(FixedDomain[][] pathIndexes, int pathPosition)
            throws ResolutionException;

    /**
     * Fills in the fixed domains of the point at the given index, starting at the given
     * path position.
     */
    protected abstract void getFixedDomainAtRecursive(FixedDomain[][] result, int pathPosition,
                                                      int currentIndex);

}
