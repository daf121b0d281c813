/*
 * Walks the collapsed message groups of a HierarchicalMessagePanel in order, adding up how many
 * file lines the collapsing hides, so that view lines can be mapped to file lines. It is driven by
 * calls of getNextIndex, which may jump ahead using a LineTranslationCache entry near the starting
 * view line, and of process. For each group, process records the visible gap before it into the
 * cache, adds the group's hidden lines to the running count, and stops at the terminating file
 * line or when the subclass hook customProcess declines.
 */
package valviza.hmsg;

abstract class CollapsedGroupProcessor implements GroupProcessor
{
    //
    // Data members
    //

    /**
     * Hierarchical message panel.
     */
    private final HierarchicalMessagePanel m_Panel;

    /**
     * Translation cache.
     */
    private final LineTranslationCache m_TransCache;

    /**
     * Internal line count.
     */
    private int m_CollapsedLineCount = 0;

    /**
     * Position to start counting from.
     */
    private int m_StartingViewLine = 0;

    /**
     * Last group end position.
     */
    private int m_PrevGroupEnd = -1;

    /**
     * Last file line to process up to.
     */
    private final int m_TerminatingFileLine;

    /**
     * Processor name.
     */
    private final String m_Name;

    //
    // Public methods
    //

    /**
     * Constructor.
     */
    public CollapsedGroupProcessor(HierarchicalMessagePanel panel,
                              LineTranslationCache cache,
                              int startingViewLine,
                              int terminatingFileLine,
                              String name)
    {
        // The terminating line may be at most the store's line count.
        assert terminatingFileLine <= panel.getMessageStore().getLineCount();

        m_Panel = panel;
        m_TransCache = cache;
        m_StartingViewLine = startingViewLine;
        m_TerminatingFileLine = terminatingFileLine;
        m_Name = name;
    }

    /* (non-Javadoc)
     * @see valviza.hmsg.GroupProcessor#getName()
     */
    public String getName() {
        return m_Name;
    }

    /* (non-Javadoc)
     * @see valviza.hmsg.GroupProcessor#getNextIndex(int)
     */
    public int getNextIndex(int fromGroup)
    {
        if (fromGroup == 0) {
            final LineTranslationCache.NearbyEntry data = m_TransCache.getPrecedingData(m_StartingViewLine);
            if (data != null && data.groupId >= 0) {
                m_CollapsedLineCount = data.lineInFile - data.lineInView;
                // Cleared so that no gap range is recorded for the jump itself.
                m_PrevGroupEnd = -1;
                return data.groupId;
            }
        }
        return m_Panel.getNextCollapsedGroup(fromGroup);
    }

    /**
     * Hook for subclasses; returning false stops the iteration.
     */
    public boolean customProcess(MessageGroup group) { return true; }

    /* (non-Javadoc)
     * @see valviza.hmsg.GroupProcessor#process(valviza.hmsg.MessageGroup)
     */
    public final boolean process(MessageGroup group)
    {
        if(m_PrevGroupEnd >= 0) {
            final int from = m_PrevGroupEnd - m_CollapsedLineCount;
            final int to = group.getStart() - m_CollapsedLineCount;
            m_TransCache.addSingleItemInRange(from, to, m_CollapsedLineCount, group.getIndex());
        }

        // Empty or inverted groups are rejected as malformed input.
        if(group.getStart() >= group.getEnd()) {
            throw new InvalidMessageException("Group starts after it ends: " + group);
        }

        // Group starts beyond the terminating line
        if(group.getStart() >= m_TerminatingFileLine) {
            return false;
        }

        // Evaluate whether we carry on iterating...
        final boolean processResult = customProcess(group);
        if(!processResult) {
            return false;
        }

        // One line of each collapsed group stays visible. A group from 10 to 15 hides 4 lines.
        final int increment = group.getEnd() - group.getStart() - 1;
        // An open-ended group, or one reaching the terminating line, counts only up to that line.
        // Start 90 with terminator 100 adds 9, and iteration stops.
        if (group.getEnd() == Integer.MAX_VALUE || group.getEnd() >= m_TerminatingFileLine) {
            m_CollapsedLineCount += m_TerminatingFileLine - group.getStart() - 1;
            return false;
        }

        m_CollapsedLineCount += increment;
        // Kept so that the next call can record the gap that follows this group.
        m_PrevGroupEnd = group.getEnd();
        return true;
    }

    /* (non-Javadoc)
     * @see valviza.hmsg.GroupProcessor#isIncluded(valviza.hmsg.MessageGroup)
     */
    public boolean isIncluded(MessageGroup group)
    {
        return m_Panel.isCollapsed(group);
    }

    /**
     * Returns line count.
     *
     * @return Linecount
     */
    public int getCollapsedLineCount()
    {
        return m_CollapsedLineCount;
    }

    protected int lineOfInterest()
    {
        return m_StartingViewLine;
    }

    protected int totalLines()
    {
        return m_TerminatingFileLine;
    }
}
