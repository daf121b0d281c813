/*
 * Stores two final members of any types, with equals and hashCode that treat null members as equal
 * to null. A pair can therefore be rebuilt with of and used to look up an equal pair stored as a
 * key.
 */
package valviza.util;

/**
 * An immutable pair of two values. Pairs compare by their members, so a freshly built pair finds
 * an equal one used as a key in a hash-based collection. Either member may be null.
 *
 * @param <A> type of the first member
 * @param <B> type of the second member
 */
public class Pair<A, B>
{
    /** The first member. */
    public final A first;

    /** The second member. */
    public final B second;

    public Pair(A first, B second)
    {
        this.first = first;
        this.second = second;
    }

    /**
     * Creates a pair, inferring its types from the arguments.
     */
    public static <A, B> Pair<A, B> of(A first, B second)
    {
        return new Pair<A, B>(first, second);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        // Only the members are compared, so pairs declared with different type arguments are equal
        // when their members are equal.
        if (!(obj instanceof Pair))
        {
            return false;
        }
        final Pair<?, ?> other = (Pair<?, ?>)obj;
        return equal(first, other.first) && equal(second, other.second);
    }

    @Override
    public int hashCode()
    {
        // A null member counts as 0; for example, members with hashes 1 and 2 give 31 * 1 + 2 =
        // 33.
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString()
    {
        return "(" + first + ", " + second + ")";
    }

    private static boolean equal(Object a, Object b)
    {
        // Null-safe equality: two nulls are equal, and a null is never equal to a non-null value.
        return a == null ? b == null : a.equals(b);
    }
}
