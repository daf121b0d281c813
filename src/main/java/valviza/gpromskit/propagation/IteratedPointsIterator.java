/*
 * Walks a tree of IteratedPoints and, on each call to next, yields one point from every level
 * along a root-to-leaf route. It covers every combination in odometer order, with the innermost
 * level changing fastest. m_NextOffsets holds the chosen index per level: next reads the route it
 * names, then advance moves it on, skipping branches with no points below them. m_Done is set once
 * advance wraps past the last combination, or at construction when no route exists.
 */
package valviza.gpromskit.propagation;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.annotation.Nullable;

import valviza.path.FixedDomain;

public class IteratedPointsIterator implements Iterator<List<FixedDomain>>
{
	@Override public boolean hasNext() { return !m_Done; }

	@Override public void remove() { throw new UnsupportedOperationException(); }
	
	@Override
	public List<FixedDomain> next()
	{
		if (!hasNext())
			throw new NoSuchElementException();
		
		ImmutableList.Builder<FixedDomain> builder = ImmutableList.builder();
		int i = 0;
		for (IteratedPoints ip = m_Root; ip != null;)
		{
			// The walk stops when children gives null, the marker below the innermost level.
			int offset = m_NextOffsets[i++];
			builder.add(ip.locus.getPointAt(offset));
			ip = ip.children.get(offset);
		}		
		m_Done = !advance(m_NextOffsets, m_Root, 0);
		return builder.build();
	}
	
	public IteratedPointsIterator(IteratedPoints ip)
	{
		m_Root = ip;
		m_NextOffsets = initOffsets(ip);
		m_Done = m_NextOffsets.length == 0;
	}

	private int[] initOffsets(IteratedPoints ip)
	{
		// The tree may have at most MAX_DEPTH levels. initIndexes returns the deepest level on the
		// first non-empty route, so size is the level count, and -1 (no route) gives an empty
		// array.
		int[] temp = new int[MAX_DEPTH];
		int size = initIndexes(temp, ip, 0) + 1;
		if (size <= 0)
			return NO_INDEXES;
		return Arrays.copyOf(temp, size);
	}

	private static int initIndexes(int[] indexes, IteratedPoints ip, int depth)
	{
		if (ip == null)
			return -1;

		while(indexes[depth] < ip.locus.getNumPoints()) {
			final IteratedPoints child = ip.children.get(indexes[depth]);
			final int found = initIndexes(indexes, child, depth+1);
			if (found != -1)
				return found;
			if (!isZeroRange(child))
				return depth;
			++indexes[depth];
		}
		indexes[depth] = 0;
		return -1;
	}
	
	private static boolean advance(int[] indexes, IteratedPoints ip, int depth)
	{
		if (ip == null || ip.locus.getNumPoints() == 0)
			return false;
		
		IteratedPoints child = ip.children.get(indexes[depth]);
		do
		{
			if (advance(indexes, child, depth+1))
				return true;
			
			++indexes[depth];
			// Example with 2 points at level 0 and 3 under each: offsets [0,2] cannot advance at
			// level 1, which resets to 0. Level 0 then moves to 1, and initIndexes sets level 1 to
			// its first usable point, giving [1,0].
			if (indexes[depth] == ip.locus.getNumPoints())
			{
				indexes[depth] = 0;
				return false;
			}
			child = ip.children.get(indexes[depth]);
		} while (isZeroRange(child));
		
		initIndexes(indexes, child, depth+1);
		return true;
	}
	
	/**
	 * A null node marks the level below the innermost one and does not count as empty; a node is
	 * empty when none of its points leads to a non-empty range.
	 */
	private static boolean isZeroRange(@Nullable IteratedPoints ip)
	{
		if (ip == null)
			return false;
		
		if (ip.locus.getNumPoints() == 0)
			return true;
		
		for (int i = 0; i < ip.locus.getNumPoints(); ++i)
			if (!isZeroRange(ip.children.get(i)))
				return false;
		return true;
	}
	
	private boolean m_Done;
	
	private final IteratedPoints m_Root;
	
	private final int[] m_NextOffsets;
	
	private static final int[] NO_INDEXES = {};
	
	private static final int MAX_DEPTH = 16;
}
