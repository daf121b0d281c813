package valviza.path;

import javax.annotation.concurrent.Immutable;

/**
 * A path slice whose children at each level are all equal, so one child object stands for every
 * point. The element count is the product over the levels.
 */
@Immutable
abstract class RegularPathSlice extends PathSlice
{
	protected RegularPathSlice(Slice slice)
	{
		super(slice);
	}


	// **********************************************************************
	// INTERNAL TYPES
	// **********************************************************************


	@Immutable
	private static final class EmptyPathSlice extends RegularPathSlice
	{
		/**
		 * A single shared instance, so equality is identity and the hash is a constant.
		 */
		static final EmptyPathSlice INSTANCE = new EmptyPathSlice();


		private EmptyPathSlice() {
			// There is no slice, and nothing in this class reads getSlice() for it.
			super(null);
		}


		@Override
        public boolean equals(Object obj) {
			return (obj == this);
		}


		@Override
        public int hashCode() {
			return 2350;
		}


		// **********************************************************************
		// OVERRIDES of RegularPathSlice
		// **********************************************************************


		@Override
        protected PathSlice getChild() {
			throw new IndexOutOfBoundsException();
		}


		@Override
        public int getPathLength() {
			return 0;
		}


		@Override
        public int getTotalElementCount() {
			return 0;
		}


		@Override
        protected int getFlatOffsetRecursive(FixedDomain [][] pathIndexes, int level) {
			return 0;
		}
	}


	@Immutable
	private static final class LeafPathSlice extends RegularPathSlice
	{
		LeafPathSlice(Slice slice) {
			super(slice);
		}


		// **********************************************************************
		// IMPLEMENTATION of Object
		// **********************************************************************


		@Override
        public String toString() {
			return super.toString() + " {leaf}";
		}


		@Override
        public int hashCode() {
			return getSlice().hashCode();
		}


		@Override
        public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof LeafPathSlice)) {
				return false;
			}
			LeafPathSlice other = (LeafPathSlice) obj;
			// Leaves are equal when their slices are equal. The factory relies on this structural
			// equality to detect identical children.
			return getSlice().equals(other.getSlice());
		}


		// **********************************************************************
		// OVERRIDES of RegularPathSlice
		// **********************************************************************


		@Override
        protected PathSlice getChild() {
			// A null child tells getFixedDomainAtRecursive that this is the deepest level.
			return null;
		}


		@Override
        public int getPathLength() {
			return 1;
		}


		@Override
        public int getTotalElementCount() {
			return getSlice().getElementCount();
		}


		@Override
        protected int getFlatOffsetRecursive(FixedDomain [][] pathIndexes, int level) throws ResolutionException
		{
			FixedDomain [] myPathElementIndex = pathIndexes[level];
			// The offset is this level's index within its own slice. It throws if the index does
			// not fit.
			return getSlice().getFlatIndex(myPathElementIndex);
		}
	}


	@Immutable
	private static final class ParentPathSlice extends RegularPathSlice
	{
		private final RegularPathSlice m_Child;


		ParentPathSlice(Slice slice, RegularPathSlice child)
		{
			super(slice);
			// A parent always has a child, because the element count and path length are computed
			// through it.
			if (child == null) {
				throw new NullPointerException();
			}

			m_Child = child;
		}


		// **********************************************************************
		// IMPLEMENTATION of Object
		// **********************************************************************


		@Override
        public String toString() {
			return super.toString() + ", Child=(" + m_Child + ")";
		}


		@Override
        public int hashCode() {
			return getSlice().hashCode() * 31 + m_Child.hashCode();
		}


		@Override
        public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof ParentPathSlice)) {
				return false;
			}
			ParentPathSlice other = (ParentPathSlice) obj;
			// Equality is structural down the whole chain, which is how the factory recognises
			// identical subtrees.
			return getSlice().equals(other.getSlice()) && m_Child.equals(other.m_Child);
		}


		// **********************************************************************
		// OVERRIDES of RegularPathSlice
		// **********************************************************************


		@Override
        protected RegularPathSlice getChild() {
			return m_Child;
		}


		@Override
        public int getPathLength() {
			return 1 + m_Child.getPathLength();
		}


		@Override
        public int getTotalElementCount()
		{
			final int localElements = getSlice().getElementCount();
			final int elementsPerChild = m_Child.getTotalElementCount();
		    // For example, 3 local points with a child covering 4 elements gives 12.
		    return localElements * elementsPerChild;
		}


		@Override
        protected int getFlatOffsetRecursive(FixedDomain [][] pathIndexes, int level) throws ResolutionException
		{
			FixedDomain [] myPathElementIndex = pathIndexes[level];
			final int myOffset = getSlice().getFlatIndex(myPathElementIndex);

			final int elementsPerChild = m_Child.getTotalElementCount();
			final int childOffset = m_Child.getFlatOffsetRecursive(pathIndexes, level + 1);

			// This level's point is the outer index, and the child's offset is the inner one. For
			// example, myOffset 2, 4 elements per child and childOffset 1 give 2 * 4 + 1 = 9.
			return myOffset * elementsPerChild + childOffset;
		}
	}


	/**
	 * Implementation of {@link PathSlice} for {@link Slice}s that are of zero size range
	 * ({@link Slice#getElementCount()} returns 0).
	 *
	 */
	@Immutable
	private static final class ZeroRangeSlice extends RegularPathSlice
	{
		private final int m_PathLength;


		/**
	     * Create a new path slice using a slice that covers a zero-size range.
	     *
	     * This case must be handled specially because the path is still defined (and must be for correct path equality
	     * comparisons) but it contains no data.
	     *
	     * @param slice a slice instance that covers a zero-size range (
	     * {@link Slice#getElementCount()} returns 0)
	     * @param pathLength the length of the path
	     */
		ZeroRangeSlice(Slice slice, int pathLength)
		{
			super(slice);
			if (slice.getElementCount() != 0) {
				throw new IllegalArgumentException("Slice must cover a zero size range");
			}
			// The path length counts from this level to the leaf, so it matches the path length of
			// non-empty siblings.
			m_PathLength = pathLength;
		}


		// **********************************************************************
		// IMPLEMENTATION of Object
		// **********************************************************************


		@Override
        public String toString() {
			return super.toString() + " {zero-range}";
		}


		@Override
        public int hashCode() {
			return getSlice().hashCode() * 31 + m_PathLength;
		}


		@Override
        public boolean equals(Object obj)
		{
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof ZeroRangeSlice)) {
				return false;
			}
			ZeroRangeSlice other = (ZeroRangeSlice) obj;
			// The path length takes part in equality, so empty ranges at different depths are not
			// equal.
			return (m_PathLength == other.m_PathLength) && getSlice().equals(other.getSlice());
		}


		// **********************************************************************
		// OVERRIDES of RegularPathSlice
		// **********************************************************************


		@Override
        public int getTotalElementCount() {
			return 0;
		}


		@Override
        protected int getFlatOffsetRecursive(FixedDomain [][] pathIndexes, int level) throws ResolutionException
		{
			FixedDomain [] myPathElementIndex = pathIndexes[level];
			// Only this level's index is checked against the slice; deeper indices are not looked
			// at.
			return getSlice().getFlatIndex(myPathElementIndex);
		}


		@Override
        public int getPathLength() {
			return m_PathLength;
		}


		@Override
        protected PathSlice getChild()
		{
			// we should not be looking up child nodes in a zero-length array.
			throw new IndexOutOfBoundsException("Looking up a child of a zero-length domain");
		}
	}


	// **********************************************************************
	// PUBLIC
	// **********************************************************************


	static PathSlice newEmptyPathSlice()
	{
		// An empty path needs NO information about its slice since it will have no fixed elements.
		return EmptyPathSlice.INSTANCE;
	}


    static RegularPathSlice newLeaf(Slice slice) {
		return new LeafPathSlice(slice);
	}


	static RegularPathSlice newParent(Slice slice, RegularPathSlice child)
	{
		return new ParentPathSlice(slice, child);
	}


	static RegularPathSlice newZeroLength(Slice slice, int remainingPathLength)
	{
		return new ZeroRangeSlice(slice, remainingPathLength);
	}


	/**
	 * Returns the existing child of this node, used to detect consecutive trees of children that are identical.
	 *
	 * @return the child node instance
	 */
    protected abstract PathSlice getChild()
	    throws IndexOutOfBoundsException;


	// **********************************************************************
	// OVERRIDES of PathSlice
	// **********************************************************************


	@Override
	public abstract boolean equals(Object obj);


	@Override
	public abstract int hashCode();


	@Override
    public PathSlice getChildAt(int childIndex)
	    throws IndexOutOfBoundsException
    {
		// childIndex is ignored, because every point shares the same child.
		return getChild();
	}


    @Override
    protected void getFixedDomainAtRecursive(FixedDomain[][] result, final int level, int flatIndex)
    {
        // Each level of result is written exactly once.
        assert(result[level] == null);
        PathSlice child = getChild();
        
        if (child != null)
        {
            int childSize = child.getTotalElementCount();

            // The child fills in the deeper levels of the array; the quotient selects the point at this level.
            child.getFixedDomainAtRecursive(result, level + 1, flatIndex % childSize);
            flatIndex /= childSize;
        }

        // At a leaf, flatIndex indexes this slice directly.
        result[level] = getSlice().getFixedPointAt(flatIndex);
    }
}
