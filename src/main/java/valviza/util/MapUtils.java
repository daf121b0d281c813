/*
 * Gathers stateless map helpers: a case-insensitive hash for String-keyed maps, a reverse lookup
 * of keys by value, and a check that an enum is fully covered by a map's keys. The class cannot be
 * instantiated.
 */
package valviza.util;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers for maps.
 */
public final class MapUtils
{
    /**
     * Private so the class is never instantiated.
     */
    private MapUtils()
    {
    }

    /**
     * Computes a hash code for a map with String keys that is consistent with the equality of
     * maps ordered by {@link String#CASE_INSENSITIVE_ORDER}: keys that differ only in case give
     * the same hash. Such maps are equal when their keys match ignoring case, so the hash code of
     * the map itself cannot be used.
     * @param map the map, whose values must have a hash code consistent with their equals
     * @return the hash code
     */
    public static int computeHashForMap(Map<String, ?> map)
    {
        // An empty map gives a hash of 0.
        int hash = 0;
        for (Map.Entry<String, ?> entry : map.entrySet())
        {
            final Object value = entry.getValue();
            // Summed, like Map.hashCode, so the order of the entries does not matter.
            hash += caseInsensitiveHash(entry.getKey()) ^ (value == null ? 0 : value.hashCode());
        }
        return hash;
    }

    /**
     * @return the keys of all the entries of the map whose value equals the given value; empty if
     *         there are none.
     */
    public static <K, V> Set<K> getKeysForValue(Map<K, V> map, V value)
    {
        Set<K> keys = new HashSet<K>();
        for (Map.Entry<K, V> entry : map.entrySet())
        {
            final V entryValue = entry.getValue();
            // A null value matches only entries whose value is null; any other value is compared
            // with equals.
            if (value == null ? entryValue == null : value.equals(entryValue))
            {
                keys.add(entry.getKey());
            }
        }
        // The result is a new HashSet, so changing it leaves the map untouched.
        return keys;
    }

    /**
     * @return true if every constant of the enum is a key of the map.
     */
    public static <E extends Enum<E>> boolean hasAllEnumValuesMapped(Map<E, ?> map, Class<E> enumClass)
    {
        // For example, with an enum of RED, GREEN and BLUE, a map keyed by RED and BLUE gives
        // false; extra keys never make the result false.
        return map.keySet().containsAll(EnumSet.allOf(enumClass));
    }

    /**
     * Hashes the string the way String.CASE_INSENSITIVE_ORDER compares it: each character is
     * taken in upper case, then in lower case.
     */
    private static int caseInsensitiveHash(String key)
    {
        // A null key adds nothing to the entry's hash.
        if (key == null)
        {
            return 0;
        }
        int hash = 0;
        for (int i = 0; i < key.length(); i++)
        {
            // Folding each character through upper case and then lower case makes "Key", "KEY" and
            // "key" all hash alike, since each character ends up as its lower-case form, e.g. 'K'
            // and 'k' both give 'k'.
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(key.charAt(i)));
        }
        return hash;
    }
}
