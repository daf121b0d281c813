/* Stand-in for the old NetBeans editor library (org.netbeans.editor): a chain of text blocks held by
   positions, here the guarded blocks of a GuardedDocument. */
package org.netbeans.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/**
 * Ordered, non-overlapping blocks of a document. Each block keeps its start as a position and its
 * last character as a position, so text typed right after the block is not taken into it.
 */
public class MarkBlockChain
{
	private final BaseDocument m_Document;
	private final List<Position[]> m_Blocks = new ArrayList<Position[]>();

	MarkBlockChain(BaseDocument doc)
	{
		m_Document = doc;
	}

	/**
	 * Adds the block [startOffset, endOffset), joining blocks it overlaps or touches.
	 */
	public void addBlock(int startOffset, int endOffset) throws BadLocationException
	{
		if (endOffset <= startOffset)
		{
			return;
		}
		int start = startOffset;
		int end = endOffset;
		for (Iterator<Position[]> it = m_Blocks.iterator(); it.hasNext();)
		{
			Position[] b = it.next();
			int bs = b[0].getOffset();
			int be = b[1].getOffset() + 1;
			if (bs <= end && be >= start)
			{
				start = Math.min(start, bs);
				end = Math.max(end, be);
				it.remove();
			}
		}
		insertSorted(start, end);
	}

	/**
	 * Removes [startOffset, endOffset) from the blocks, splitting a block when needed.
	 */
	public void removeBlock(int startOffset, int endOffset) throws BadLocationException
	{
		if (endOffset <= startOffset)
		{
			return;
		}
		List<int[]> rest = new ArrayList<int[]>();
		for (Iterator<Position[]> it = m_Blocks.iterator(); it.hasNext();)
		{
			Position[] b = it.next();
			int bs = b[0].getOffset();
			int be = b[1].getOffset() + 1;
			if (bs < endOffset && be > startOffset)
			{
				it.remove();
				if (bs < startOffset)
				{
					rest.add(new int[] { bs, startOffset });
				}
				if (be > endOffset)
				{
					rest.add(new int[] { endOffset, be });
				}
			}
		}
		for (int[] r : rest)
		{
			insertSorted(r[0], r[1]);
		}
	}

	private void insertSorted(int start, int end) throws BadLocationException
	{
		Position[] block = new Position[] { m_Document.createPosition(start),
			m_Document.createPosition(end - 1) };
		int index = 0;
		while (index < m_Blocks.size() && m_Blocks.get(index)[0].getOffset() < start)
		{
			index++;
		}
		m_Blocks.add(index, block);
	}

	/**
	 * @return the [start, end) offsets of the blocks, in document order; blocks whose text was
	 *         removed are dropped
	 */
	public int[][] getBlocks()
	{
		List<int[]> result = new ArrayList<int[]>();
		for (Iterator<Position[]> it = m_Blocks.iterator(); it.hasNext();)
		{
			Position[] b = it.next();
			int bs = b[0].getOffset();
			int be = b[1].getOffset() + 1;
			if (be <= bs)
			{
				it.remove();
			}
			else
			{
				result.add(new int[] { bs, be });
			}
		}
		return result.toArray(new int[result.size()][]);
	}

	/**
	 * @return the block holding the offset (start &lt;= offset &lt; end) or null
	 */
	public int[] getBlockAt(int offset)
	{
		for (int[] b : getBlocks())
		{
			if (b[0] <= offset && offset < b[1])
			{
				return b;
			}
		}
		return null;
	}

	/**
	 * @return the first block overlapping [startOffset, endOffset) or null
	 */
	public int[] getBlockOverlapping(int startOffset, int endOffset)
	{
		for (int[] b : getBlocks())
		{
			if (b[0] < endOffset && b[1] > startOffset)
			{
				return b;
			}
		}
		return null;
	}

	/**
	 * @return the end of the block when the offset lies inside a block (after its start), otherwise
	 *         the offset itself
	 */
	public int adjustToBlockEnd(int offset)
	{
		for (int[] b : getBlocks())
		{
			if (b[0] < offset && offset < b[1])
			{
				return b[1];
			}
		}
		return offset;
	}

	/**
	 * @return the start of the block when the offset lies inside a block, otherwise the offset
	 */
	public int adjustToBlockStart(int offset)
	{
		for (int[] b : getBlocks())
		{
			if (b[0] < offset && offset < b[1])
			{
				return b[0];
			}
		}
		return offset;
	}
}
