package valviza.path;

import java.util.Arrays;

import javax.annotation.concurrent.Immutable;

/**
 * A {@link Immutable} tree node implementation for a {@link PathSlice}.
 * 
 * 
 */
@Immutable
final class TreePathSlice extends PathSlice
{
    /**
     * A node whose children may differ from one another. It holds exactly one child per point of
     * its slice, in getFixedPointAt order.
     */
    private final PathSlice[] m_Children;

    /**
     * This array is used to locate the child & index on that child for flat indices and vice versa.
     * 
     * The values stored in this array are the cumulative flat indices at the start of the elements covered by each
     * child, followed by the total element count. For example, the array will contain the following values for five
     * children of five elements each:
     * 
     * { 0, 5, 10, 15, 20, 25 }
     * 
     * In this way, if one wishes to locate the child index of a given flat index, one may search for the index into this
     * array and adjust it as follows:
     * 
     * <PRE>
     * 1) If the search index is <strong>non-negative</strong>, then the search index itself is the child index
     *    (after skipping children that cover no elements).
     * 2) If the search index is <strong>negative</strong>, then the search is adjusted as stated in the
     *    documentation of {@link Arrays#binarySearch(int[], int)}:
     *    -(childIndex + 2) = search index, so the adjusted child index is -(search index + 2)
     * </PRE>
     * 
     */
    private final int[] m_ChildStartOffsets;


    // **********************************************************************
    // PUBLIC
    // **********************************************************************


    TreePathSlice(Slice slice, PathSlice[] children)
    {
        super(slice);

        int nChildren = children.length;

        if (nChildren == 0)
            throw new IllegalArgumentException("Internal error: cannot use " + TreePathSlice.class.getSimpleName()
                    + " for a zero-length range.");

        // The number of children must equal the number of slice points, because a point's flat
        // index selects its child directly.
        if (nChildren != slice.getElementCount())
            throw new IllegalArgumentException("Incorrect number of child nodes: expected " + slice.getElementCount()
                    + ", given " + children.length);

        m_Children = children;
        m_ChildStartOffsets = new int[nChildren + 1];
        m_ChildStartOffsets[0] = 0;

        int prev = 0;
        for (int i = 0; i < nChildren; ++i)
        {
            // Prefix sums of the children's counts. For example, counts 2, 0 and 3 give {0, 2, 2,
            // 5}.
            m_ChildStartOffsets[i + 1] = prev += m_Children[i].getTotalElementCount();
        }
    }


    // **********************************************************************
    // IMPLEMENTATION of Object
    // **********************************************************************


    @Override
    public String toString()
    {
        return super.toString() 
            + ", ChildrenEndOffsets=" + Arrays.toString(m_ChildStartOffsets);
    }


    // **********************************************************************
    // OVERRIDES of PathSlice
    // **********************************************************************

	@Override
    public int getPathLength() {
		// Reads only the first child, on the assumption that all children have the same path
		// length.
		return m_Children[0].getPathLength() + 1;
	}


	@Override
    protected int getFlatOffsetRecursive(FixedDomain[][] pathIndexes, int level) throws ResolutionException
	{
        FixedDomain [] currentPathElementIndex = pathIndexes[level];
        int child = getSlice().getFlatIndex(currentPathElementIndex);
        // This is the number of elements covered by all earlier children.
        int numPriorElements = m_ChildStartOffsets[child];
        return numPriorElements + getChildOffset(m_Children[child], pathIndexes, level);
	}


	private int getChildOffset(PathSlice child, FixedDomain[][] pathIndexes, int level) throws ResolutionException
	{
		return child.getFlatOffsetRecursive(pathIndexes, level + 1);
	}


    protected int getChildIndex(int flatIndex)
    {
        int childIndex = Arrays.binarySearch(m_ChildStartOffsets, flatIndex);
        // For example, with offsets {0, 2, 2, 5}, flatIndex 3 is not found and binarySearch
        // returns -4. Then -(-4 + 2) = 2, so the index falls in child 2.
        if (childIndex < 0)
            return -(childIndex+2); // See def of m_ChildStartOffsets

        // Otherwise, we must now traverse the array in growing order until we find a new
        // value for the offset. This is because binary search is free to find a "middle"
        // instance, which is not necessarily the last instance.

        assert(childIndex < m_ChildStartOffsets.length - 1); // Sanity

        int childStartIndex = m_ChildStartOffsets[childIndex];
        // With offsets {0, 2, 2, 5}, flatIndex 2 may match entry 1, which is a child covering no
        // elements. The loop skips forward to child 2. Requires flatIndex to be below the total
        // count.
        while (m_ChildStartOffsets[childIndex + 1] == childStartIndex)
            ++childIndex;

        // Sanity check
        assert(childIndex < m_ChildStartOffsets.length - 1); 
        return childIndex;
    }

    
    @Override
    protected void getFixedDomainAtRecursive(FixedDomain[][] result, int level, int flatIndex)
    {
        assert(result[level] == null);        
        int childIndex = getChildIndex(flatIndex);
        
        PathSlice child = m_Children[childIndex];
        if (child != null)
        {
            int adjustedIndex = flatIndex - m_ChildStartOffsets[childIndex];
            child.getFixedDomainAtRecursive(result, level + 1, adjustedIndex); 
        }
        
        // The child index doubles as this slice's flat index. This holds only if the children were
        // stored in getFixedPointAt order.
        result[level] = getSlice().getFixedPointAt(childIndex);
    }


    @Override
    public int getTotalElementCount()
    {
        // The last offset is the sum of all the children's counts.
        return m_ChildStartOffsets[m_ChildStartOffsets.length - 1];
    }


    @Override
    public PathSlice getChildAt(int childIndex) throws IndexOutOfBoundsException
    {
        return m_Children[childIndex];
    }
}
