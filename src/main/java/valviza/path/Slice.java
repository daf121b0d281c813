package valviza.path;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.Iterator;

import javax.annotation.concurrent.Immutable;

import valviza.util.ArrayUtilities;

/**
 * An immutable instance representing a range of elements, used to describe the range of a path with a fixed range
 * {@link FixedDomain}.
 *
 */
@Immutable
public final class Slice implements Iterable<FixedDomain []>
{
	/**
	 * With no dimensions, the empty product gives an element count of 1: a scalar is a single
	 * point.
	 */
	public static final Slice SCALAR = new Slice(new SizedDomainRange[0]);


	public static Slice newSlice(SizedDomainRange[] ranges)
	{
		// Every empty array maps to the shared SCALAR instance.
		if (ranges.length == 0)
			return SCALAR;

	    // The array is copied, so later changes to the caller's array cannot reach this immutable
	    // slice.
	    return new Slice(Arrays.copyOf(ranges, ranges.length));
	}


	private final SizedDomainRange[] m_Ranges;


	// **********************************************************************
	// PRIVATE
	// **********************************************************************

    private Slice(SizedDomainRange [] ranges) {
		// The array is stored without copying, so only arrays that are not changed afterwards may
		// be passed here.
		m_Ranges = ranges;
	}


	// **********************************************************************
	// PUBLIC
	// **********************************************************************


	/**
	 * Returns the number of elements covered by this range, which is the product of the number of elements of all the
	 * dimensions.
	 *
	 * Note that zero-size slices may be present if one of the ranges used to create them has a zero-size domain.
	 *
	 * @return the number of elements covered by this range.
	 */
	public int getElementCount()
	{
		// The result is 0 if any dimension has no points. Products above Integer.MAX_VALUE wrap.
		int result = 1;

		for (SizedDomainRange range : m_Ranges) {
			result *= range.getNumPoints();
		}

		return result;
	}


	@Override
    public int hashCode() {
		// Two slices are equal when their ranges are equal element by element, in order.
		return Arrays.hashCode(m_Ranges);
	}


	@Override
    public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof Slice))
			return false;
		return Arrays.equals(m_Ranges, ((Slice) obj).m_Ranges);
	}


	@Override
    public String toString() {
		return Arrays.toString(m_Ranges);
	}


	public int getDimensionCount() {
		return m_Ranges.length;
	}


	public SizedDomainRange getDimensionRange(int dimension) {
		return m_Ranges[dimension];
	}


	public int getFlatIndex(FixedDomain [] index) throws ResolutionException
	{
		if (index.length != m_Ranges.length) {
			throw new SizeMismatchResolutionException("Expected " + m_Ranges.length + " dimensions, but " +
			        index.length + " were given");
		}

		int result = 0;
		int mult = 1;

		// Row-major order: the last dimension varies fastest. For example, ranges of 3 and 4
		// points with indices (2, 1) give 1 + 4 * 2 = 9.
		for (int i = m_Ranges.length - 1; i >= 0; --i) {
			result += mult * m_Ranges[i].getIndexOf(index[i]);
			mult *= m_Ranges[i].getNumPoints();
		}

		return result;
	}


	public Slice getValidatedSubSlice(ImmutableList<? extends DomainRange> index) throws ResolutionException
	{
		if (index.size() != m_Ranges.length)
		    throw new SizeMismatchResolutionException("The number of dimensions given " + index +
		            " does not match that of the declared range " + toString());

		SizedDomainRange [] subRange = new SizedDomainRange[index.size()];
		for (int i = 0; i < subRange.length; ++i)
		{
		    // Each given range must fit within the declared range of the same dimension.
		    subRange[i] = index.get(i).getValidatedRange(m_Ranges[i]);
		}

		// Returns this when every validated range is the same object as the declared one.
		return ArrayUtilities.identical(subRange, m_Ranges) ? this : new Slice(subRange);
	}


	@Override
    public Iterator<FixedDomain[]> iterator()
	{
		return new SliceIterator(m_Ranges);
	}


    public FixedDomain[] getFixedPointAt(int flatIndex)
    {
        int nSliceDims = getDimensionCount();
        FixedDomain[] result = new FixedDomain[nSliceDims];

        // Start at the last dimension, which varies fastest in the flat index.
        for (int iDimension = nSliceDims - 1; iDimension >= 0; --iDimension)
        {
            SizedDomainRange range = getDimensionRange(iDimension);
            int nPoints = range.getNumPoints();
            // This is the inverse of getFlatIndex. For example, ranges of 3 and 4 points with
            // flatIndex 9 give (2, 1).
            result[iDimension] = range.getPointAt(flatIndex % nPoints);

            flatIndex /= nPoints;
        }

        return result;
    }
}
