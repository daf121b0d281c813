/*
 * Enumerates every point of a slice as one FixedDomain per dimension. Integer index tuples come
 * from ArrayIndexIterable, and each tuple is mapped to points through the matching range's
 * getPointAt.
 */
package valviza.path;

import java.util.Iterator;

import valviza.util.ArrayIndexIterable;

class SliceIterator implements Iterator<FixedDomain []>
{
	private final SizedDomainRange[] m_Ranges;
    private final Iterator<int []> m_DiscreteIter;


	// **********************************************************************
	// PUBLIC
	// **********************************************************************


    SliceIterator(SizedDomainRange [] ranges)
    {
        m_Ranges = ranges;
    	m_DiscreteIter = constructDiscreteIterator(ranges);
    }


	// **********************************************************************
	// IMPLEMENTATION METHODS
	// **********************************************************************


	private static Iterator<int []> constructDiscreteIterator(SizedDomainRange[] ranges)
    {
	    int length = ranges.length;
        int[] discreteSlice = new int[length];

        for (int i = 0; i < length; ++i)
        {
            // Stores each dimension's last valid index, so 3 points give 2; with no ranges the
            // array is empty.
            discreteSlice[i] = ranges[i].getNumPoints() - 1;
        }

        return ArrayIndexIterable.createZeroBased(discreteSlice).iterator();
    }


    // **********************************************************************
	// INTERFACE java.lang.Iterator
	// **********************************************************************


	@Override
    public boolean hasNext() {
		return m_DiscreteIter.hasNext();
	}


	@Override
    public FixedDomain[] next()
	{
		int[] discreteNext = m_DiscreteIter.next();

		int length = discreteNext.length;
		FixedDomain[] result = new FixedDomain[length];
		for (int i = 0; i < length; ++i)
		{
		    // Position i of the index tuple selects the point in range i.
		    result[i] = m_Ranges[i].getPointAt(discreteNext[i]);
		}

		return result;
	}


	@Override
    public void remove() {
		throw new UnsupportedOperationException();
	}
}
