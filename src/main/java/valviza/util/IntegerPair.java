/*
 * Holds two final ints, built only through of, with value-based equals and hashCode so pairs work
 * as keys in hash collections, and a compareTo that orders by first and then by second for sorted
 * collections.
 */
package valviza.util;

/**
 * An immutable pair of ints, such as a start and end offset or a row and column. Pairs compare by
 * their values, so they can serve as keys in hash-based collections, and order by first, then
 * second.
 */
public final class IntegerPair implements Comparable<IntegerPair>
{
    /** The first value. */
    public final int first;

    /** The second value. */
    public final int second;

    private IntegerPair(int first, int second)
    {
        this.first = first;
        this.second = second;
    }

    public static IntegerPair of(int first, int second)
    {
        return new IntegerPair(first, second);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof IntegerPair))
        {
            return false;
        }
        final IntegerPair other = (IntegerPair)obj;
        return first == other.first && second == other.second;
    }

    @Override
    public int hashCode()
    {
        // For example (1, 2) hashes to 31 * 1 + 2 = 33; pairs such as (0, 33) share that hash and
        // are told apart by equals.
        return 31 * first + second;
    }

    @Override
    public int compareTo(IntegerPair other)
    {
        // Integer.compare avoids the overflow that subtracting ints could cause; for example (1,
        // 5) sorts before (2, 0), and (2, 0) before (2, 3).
        return first != other.first ? Integer.compare(first, other.first) : Integer.compare(second, other.second);
    }

    @Override
    public String toString()
    {
        return "(" + first + ", " + second + ")";
    }
}
