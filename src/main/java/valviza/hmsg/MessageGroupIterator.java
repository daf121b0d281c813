/*
 * Steps a mutable index through a store's groups, reading each group with getGroup only when next
 * is called. hasNext checks getGroupCount on every call, so groups added during the iteration are
 * reached.
 */
package valviza.hmsg;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the groups of a store in index order, from a given index. The position can be
 * moved with setIndex, so one iterator can be reused to follow parent links.
 * <P>
 * Read errors are rethrown as InvalidMessageException.
 */
public class MessageGroupIterator implements Iterator<MessageGroup>
{
    /** The store read from */
    private final ReadableHierarchicalMessageStore m_Store;
    /** Index of the group next() returns */
    private int m_Index;

    /**
     * @param store the store to read groups from
     * @param index index of the first group to return
     */
    public MessageGroupIterator(ReadableHierarchicalMessageStore store, int index)
    {
        m_Store = store;
        m_Index = index;
    }

    /**
     * @param index index of the group the next call to next() returns
     */
    public void setIndex(int index)
    {
        m_Index = index;
    }

    /**
     * @return index of the group the next call to next() returns
     */
    public int getIndex()
    {
        return m_Index;
    }

    @Override
    public boolean hasNext()
    {
        // A negative index also ends the walk. For example, setIndex(group.getParent()) on a
        // top-level group, whose parent is -1, makes hasNext false.
        return (m_Index >= 0) && (m_Index < m_Store.getGroupCount());
    }

    @Override
    public MessageGroup next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException("No group with index " + m_Index); //$NON-NLS-1$
        }
        try
        {
            // The index advances before getGroup runs, so after a read error the next call moves
            // on to the following group.
            return m_Store.getGroup(m_Index++);
        }
        catch (IOException exc)
        {
            throw new InvalidMessageException(exc);
        }
    }

    @Override
    public void remove()
    {
        // Groups come from the store and cannot be removed through the iterator.
        throw new UnsupportedOperationException();
    }
}
