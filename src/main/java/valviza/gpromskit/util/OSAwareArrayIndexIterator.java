package valviza.gpromskit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import valviza.gpromskit.unitspec.DistributionBounds;

/**
 * Utility class for iterating multi-dimensional arrays with support for ORDERED_SET indices.
 */
public class OSAwareArrayIndexIterator implements Iterator<Object[]>, Iterable<Object[]>
{
	/**
	 * Yields exactly one empty index tuple, standing for the single element of a scalar.
	 */
	private static class ScalarIterator implements Iterator<Object[]>, Iterable<Object[]>
	{
		private boolean m_HasNext = true;

		@Override
		public boolean hasNext()
		{
			return m_HasNext;
		}

		@Override
		public Object[] next()
		{
			if (m_HasNext)
			{
				m_HasNext = false;
				return new Object[0];
			}
			else
			{
				throw new NoSuchElementException();
			}
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Iterator<Object[]> iterator()
		{
			return this;
		}
	}
	
	/**
	 * Thrown when a dimension has no elements.
	 */
	private static class EmptyArrayException extends Exception
	{
	};

	public static Iterable<Object[]> getIterableFor(DistributionBounds[] bounds)
	{
		// A fresh scalar iterator each time, since it is exhausted after one use.
		if (bounds.length==0)
			return new ScalarIterator();
		
		// Populate the arrays of available indices in all dimensions.
		Object[][] indices;
		try
		{
			indices = populateIndices(bounds);
		}
		catch (EmptyArrayException ex)
		{
			// If any dimension has an extent of zero or less, the whole array is treated as
			// scalar. Iteration then yields one empty tuple rather than nothing.
			return new ScalarIterator();
		}
		return new OSAwareArrayIndexIterator(indices);
	}

	private final Object[][] m_Indices;

	/**
	 * Array to store the current indices to the individual arrays of indices.
	 */
	private int[] m_Current;

	/**
	 * Flag indicates end of iteration space.
	 */
	private boolean m_HasNext = true;

	private OSAwareArrayIndexIterator(Object[][] indices)
	{
		m_Indices = indices;
		m_Current = new int[indices.length];
	}

	/**
	 * Populate the indices for each dimension based on the array bounds.
	 * @param bounds The bounds describing the extent of each dimension.
	 * @return The indices.
	 */
	private static Object[][] populateIndices(DistributionBounds[] bounds) throws EmptyArrayException
	{
		List<Object[]> indices = new ArrayList<Object[]>();
		for (DistributionBounds distrBounds : bounds)
			indices.add(getIndicesOfBounds(distrBounds));
		return indices.toArray(new Object[indices.size()][]);
	}

	/**
	 * Populate the indices for a single dimension of the array.
	 * @param bounds The bounds describing the array dimension.
	 * @return The indices.
	 */
	private static Object[] getIndicesOfBounds(DistributionBounds bounds) throws EmptyArrayException
	{
		int extent = bounds.getExtent();
		if (extent <= 0) throw new EmptyArrayException();
		
		List<Object> indices = new ArrayList<Object>();
		DistributionBounds.HeadingProvider provider = bounds.getHeadingProvider();
		// getExtent is called again on each pass; the headings are taken in position order.
		for (int idx = 0; idx < bounds.getExtent(); ++idx)
			indices.add(provider.getHeadingAt(idx));
		return indices.toArray(new Object[indices.size()]);
	}

	@Override
	public boolean hasNext()
	{
		return m_HasNext;
	}

	@Override
	public Object[] next()
	{
		// A new array is built on each call, so callers may keep earlier tuples.
		Object[] current = new Object[m_Indices.length];
		for (int idx=0; idx < m_Indices.length; ++idx)
			current[idx] = m_Indices[idx][m_Current[idx]];
		advance();
		return current;
	}

	private void advance()
	{
		// Works like an odometer: the last dimension advances fastest and carries into earlier
		// ones. With extents 2 and 3 the order is (a,x), (a,y), (a,z), (b,x), and so on.
		int dimIdx = m_Indices.length - 1;
		while (dimIdx >= 0)
		{
			if (++m_Current[dimIdx] < m_Indices[dimIdx].length)
				return;
			else
				m_Current[dimIdx--] = 0;
		}
		// Every dimension has wrapped back to 0, so the whole space has been visited.
		m_HasNext = false;
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator<Object[]> iterator()
	{
		// Returns itself, so an instance can be traversed only once.
		return this;
	}
}
