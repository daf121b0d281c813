/*
 * Holds one group's fixed index, parent, start and end, plus a mutable slot for the index of the
 * next group outside it. That slot stays -1 until a caller fills it with setCachedNext. Line
 * ranges are half-open: line n belongs to the group when start <= n < end.
 */
package valviza.hmsg;

/**
 * One group of message lines, as stored in a group (.mgr) file record: the index of the
 * enclosing group (-1 at top level), the first line and the line one past the last.
 * <P>
 * A group that is still open is stored with an end of -1; it is held here with an end of
 * Integer.MAX_VALUE, so it contains every line from its start onwards.
 */
public class MessageGroup
{
    /** Index of this group in its store */
    private final int m_Index;
    /** Index of the enclosing group, or -1 */
    private final int m_Parent;
    /** First line of the group */
    private final int m_Start;
    /** Line one past the last line of the group, Integer.MAX_VALUE while open */
    private final int m_End;
    /** Index of the next group not nested in this one, -1 until known */
    private int m_CachedNext = -1;

    /**
     * @param index index of the group in its store
     * @param parent index of the enclosing group, or -1 at top level
     * @param start first line of the group
     * @param end line one past the last line, or a negative value for an open group
     */
    public MessageGroup(int index, int parent, int start, int end)
    {
        m_Index = index;
        m_Parent = parent;
        m_Start = start;
        m_End = (end < 0) ? Integer.MAX_VALUE : end;
    }

    public int getIndex()
    {
        return m_Index;
    }

    public int getParent()
    {
        return m_Parent;
    }

    public int getStart()
    {
        return m_Start;
    }

    public int getEnd()
    {
        return m_End;
    }

    /**
     * @return the index of the next group starting at or after this group's end, or -1 if not yet
     *         looked up
     */
    public int getCachedNext()
    {
        return m_CachedNext;
    }

    public void setCachedNext(int next)
    {
        // No check is made, so setting -1 puts the group back to "not looked up".
        m_CachedNext = next;
    }

    @Override
    public String toString()
    {
        return "MessageGroup[index=" + m_Index + ", parent=" + m_Parent + ", start=" + m_Start //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            + ", end=" + (m_End == Integer.MAX_VALUE ? "open" : String.valueOf(m_End)) + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
