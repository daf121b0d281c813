package valviza.util;

/**
 * Half-open range [start, end). The fields are public and mutable and feed equals and hashCode, so
 * a range must not change while held in a hash-based collection.
 */
public final class IntegerRange implements Comparable<IntegerRange>
{
    public int start;

    public int end;

    public IntegerRange(int start, int end)
    {
        this.start = start;
        this.end = end;
    }

    /**
     * The difference between start and end values
     */
    public int length()
    {
        return end - start;
    }

    /**
     * Validate start and end values - both are >=0 and end >= start
     */
    public boolean isValid()
    {
        return end >= start && start >= 0 && end >= 0;
    }

    /**
     * @param value
     * @return true if value exists between start and end values - Note: end value is not inclusive
     */
    public boolean encloses(int value)
    {
        return start <= value && value < end;
    }

    public boolean encloses(IntegerRange other)
    {
        // Inclusive at both ends, so a range encloses itself.
        return start <= other.start && end >= other.end;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }

        if (!(other instanceof IntegerRange))
        {
            return false;
        }

        final IntegerRange range = (IntegerRange)other;

        return start == range.start && end == range.end;
    }

    @Override
    public int compareTo(IntegerRange range)
    {
        // Orders by start, then by end.
        if (start == range.start)
        {
            return end - range.end;
        }
        else
        {
            return start - range.start;
        }
    }

    @Override
    public int hashCode()
    {
        // For example, [2, 5) hashes to 2 + 37*5 = 187.
        return start + 37 * end;
    }

    @Override
    public String toString()
    {
        return "[ " + start + " - " + end + " ]";
    }
}
