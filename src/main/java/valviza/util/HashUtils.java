package valviza.util;

import java.util.Arrays;

/**
 * A collection of utility methods to hash combinations of Java objects.
 */
public final class HashUtils
{
    /**
     * This class cannot be instantiated directly.
     */
    private HashUtils()
    {
    }

    /**
     * Returns a hash code of the combined object.
     */
    public static int hash(Object... relevantData)
    {
        // Nested arrays are hashed by content rather than identity, and null elements are allowed.
        return Arrays.deepHashCode(relevantData);
    }

    /**
     * Returns a hash code of the specified {@code String} (case insensitively).
     */
    public static int hashIgnoreCase(String s)
    {
        return hashIgnoreCase(1, s);
    }

    /**
     * Returns a hash code based on the specified existing {@code hash} and a {@code String}
     * (case insensitively).
     */
    private static int hashIgnoreCase(int hash, String s)
    {
        final int len = s.length();
        for (int i = 0; i < len; i++)
        {
            // Each char is upper-cased before mixing, so "ab" and "AB" both give 31*(31*1+65)+66 =
            // 3042.
            hash = (31 * hash) + Character.toUpperCase(s.charAt(i));
        }
        return hash;
    }

    /**
     * Returns a hash code of all of the specified {@code String} (case insensitively).
     */
    public static int hashIgnoreCase(String... strings)
    {
        return hashIgnoreCase(Arrays.asList(strings));
    }

    /**
     * Returns a hash code of all of the specified {@code String} (case insensitively).
     */
    public static int hashIgnoreCase(Iterable<String> strings)
    {
        // The running hash carries across strings, so the result equals the hash of the strings
        // concatenated. For example, ("ab","c") and ("a","bc") give the same hash.
        int hash = 1;
        for (String s : strings)
        {
            hash = hashIgnoreCase(hash, s);
        }
        return hash;
    }

}
