/*
 * Gives subclasses a listener list and the fire methods that notify it. Group iteration and the
 * processor walk are built only from getGroupCount, getGroup and getNextGroup, which subclasses
 * supply. The fire methods copy the list under the store's lock and then call the listeners on the
 * caller's thread without holding that lock themselves. processGroups lets the GroupProcessor
 * choose each index; after an included group is processed, the walk jumps to the next group not
 * nested in it, so nested groups are never visited.
 */
package valviza.hmsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for hierarchical message stores: keeps the message listeners, and implements group
 * iteration and group processing on top of the group access methods.
 */
public abstract class AbstractReadableHierarchicalMessageStore implements ReadableHierarchicalMessageStore
{
    /** Listeners notified of new lines and of started and ended groups */
    private final List<MessageListener> m_Listeners = new ArrayList<MessageListener>();

    @Override
    public synchronized void addMessageListener(MessageListener aListener)
    {
        // A listener already held, as judged by equals, is not added again, so it gets each event
        // only once.
        if (!m_Listeners.contains(aListener))
        {
            m_Listeners.add(aListener);
        }
    }

    @Override
    public synchronized void removeMessageListener(MessageListener aListener)
    {
        m_Listeners.remove(aListener);
    }

    /**
     * @return a snapshot of the listeners, so they may add or remove listeners while notified
     */
    private synchronized MessageListener[] getListenerArray()
    {
        // The array is a copy, so a listener change made during a notification takes effect from
        // the next event.
        return m_Listeners.toArray(new MessageListener[m_Listeners.size()]);
    }

    protected void fireMessageReceived(int aOldNoLines, int aNewNoLines)
    {
        for (MessageListener _listener : getListenerArray())
        {
            _listener.messageReceived(aOldNoLines, aNewNoLines);
        }
    }

    protected void fireGroupStarted(int aIndex)
    {
        for (MessageListener _listener : getListenerArray())
        {
            _listener.groupStarted(aIndex);
        }
    }

    protected void fireGroupEnded(int aIndex)
    {
        for (MessageListener _listener : getListenerArray())
        {
            _listener.groupEnded(aIndex);
        }
    }

    /**
     * The groups are read as the iteration reaches them; groups added meanwhile are included.
     * Read errors are rethrown as InvalidMessageException.
     */
    @Override
    public Iterable<MessageGroup> getGroups()
    {
        return new Iterable<MessageGroup>()
        {
            @Override
            public Iterator<MessageGroup> iterator()
            {
                // Each call to iterator starts a new walk from group 0, so the Iterable can be
                // looped over more than once.
                return new MessageGroupIterator(AbstractReadableHierarchicalMessageStore.this, 0);
            }
        };
    }

    /**
     * Starts at the index the processor gives for 0. A group the processor does not include is
     * passed over to the next index; after an included group has been processed, the walk goes on
     * from the next group not nested in it.
     */
    @Override
    public void processGroups(GroupProcessor aProcessor) throws IOException
    {
        int _index = aProcessor.getNextIndex(0);
        while ((_index >= 0) && (_index < getGroupCount()))
        {
            // Example: getNextIndex(0) gives 0, and group 0 is included and processed. Groups 1
            // and 2 nest in it, so getNextGroup gives group 3 and the walk goes on with
            // getNextIndex(3).
            final MessageGroup _group = getGroup(_index);
            int _next;
            if (aProcessor.isIncluded(_group))
            {
                if (!aProcessor.process(_group))
                {
                    return;
                }
                final MessageGroup _following = getNextGroup(_group);
                if (_following == null)
                {
                    return;
                }
                _next = _following.getIndex();
            }
            else
            {
                // A group that is not included skips nothing, so the groups nested in it are still
                // offered in turn.
                _next = _index + 1;
            }
            // A next index at or before the current one could repeat the same groups endlessly, so
            // the walk stops with an unchecked InvalidMessageException instead.
            if (_next <= _index)
            {
                throw new InvalidMessageException(aProcessor.getName() + ": group " + _index //$NON-NLS-1$
                    + " is followed by group " + _next); //$NON-NLS-1$
            }
            _index = aProcessor.getNextIndex(_next);
        }
    }
}
