package valviza.util;

/** Immutable range class.  The range will be equal to other ranges accepting the same start and end values.
  */
public class Range<Value extends Comparable<Value>>
    implements Comparable<Range<Value>>
{
    /** Ctor. */
    public Range(Value start, Value end)
    {
        // Both ends must be non-null, because equals, compareTo and hashCode use them without
        // checks. Nothing requires start to be at or before end.
        if(null == start || null == end)
        {
            throw new IllegalArgumentException();
        }

        m_Start = start;
        m_End = end;
    }

    /** Get the inclusive begin of a range. */
    public Value getStart() { return m_Start; }

    /** Get the inclusive end of a range. */
    public Value getEnd() { return m_End; }

    @Override
    public boolean equals(Object other)
    {
        if(other == this) { return true; }
        if (!(other instanceof Range)) { return false; }

        Range<?> range = (Range<?>)(other);
        return (m_Start.equals(range.m_Start) &&
                m_End.equals(range.m_End));
    }

    @Override
    public int compareTo(Range<Value> range)
    {
        // Ranges sort by start, and by end when the starts are equal. For example, [1 - 5] sorts
        // before [1 - 7], and both sort before [2 - 3].
        if(m_Start.equals(range.m_Start))
        {
            return m_End.compareTo(range.m_End);
        }
        return m_Start.compareTo(range.m_Start);
    }

    @Override
    public int hashCode()
    {
        // Uses the same two fields as equals, so equal ranges always hash alike.
        return m_Start.hashCode() + 37*m_End.hashCode();
    }

    @Override
    public String toString()
    {
        return "[ " + m_Start + " - " + m_End + " ]";
    }

    private Value m_Start;
    private Value m_End;
}
