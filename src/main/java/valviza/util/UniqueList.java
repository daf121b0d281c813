package valviza.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.list.SetUniqueList;

/**
 * A list in which each element appears at most once. The set passed to the constructor tracks
 * membership and must mirror the list.
 */
public class UniqueList extends SetUniqueList {

    protected UniqueList(final List<?> list, final Set<?> set) {
        // The raw casts match the untyped constructor of SetUniqueList.
        super((List)list, (Set)set);
    }

    /**
     * Factory method to create a set list using the default Set.
     * <p>
     * If an existing list is passed in, it is used.
     * The returned list is the decorated list.
     *
     * @param list  the list to decorate, must not be null
     * @return a new set list
     * @throws IllegalArgumentException if list is null
     */
    public static SetUniqueList decorate(final List list) {
        if (list == null) {
            throw new IllegalArgumentException("List must not be null");
        }
        if (list.isEmpty()) {
            // An empty list needs no deduplication, so it is wrapped directly.
            return new UniqueList(list, new HashSet());

        } else {
            // Copy, clear, then re-add through the wrapper, so duplicates already in the caller's
            // list are dropped and the first occurrence is kept. The caller's list is modified in
            // place.
            final List temp = new ArrayList(list);
            list.clear();
            final UniqueList sl = new UniqueList(list, new HashSet());
            sl.addAll(temp);
            return sl;
        }
    }

    /**
     * Factory method to create a set list using a specific set.
     * <p>
     * If an existing list is passed in, it is used.
     * The returned list is the decorated list.
     *
     * @param list  the list to decorate, must not be null
     * @param set  the set to decorate, must be empty and not null
     * @return a new set list
     * @throws IllegalArgumentException if list or set is null
     * @throws IllegalArgumentException if set is not empty
     */
    public static UniqueList decorate(final List<?> list, final Set<?> set) {
        if (list == null || set == null) {
            throw new IllegalArgumentException("List or set must not be null");
        }
        // A non-empty set would claim members the list does not hold.
        if (set.isEmpty() == false) {
            throw new IllegalArgumentException("The set must be empty");
        }
        if (list.isEmpty()) {
            return new UniqueList(list, set);

        } else {
            final List temp = new ArrayList(list);
            list.clear();
            final UniqueList sl = new UniqueList(list, set);
            sl.addAll(temp);
            return sl;
        }
    }

    @Override
    public Object set(final int index, final Object object) {
        // Looked up before the replacement, while pos still finds any existing copy of object.
        final int pos = indexOf(object);
        final Object result = super.set(index, object);
        if (pos == index) {
            return result;
        }
        // Keeps the set in step with the list: the replaced element leaves it and the new one
        // joins.
        if (pos == -1) {
            set.remove(result);
            set.add(object);
            return result;
        }
        // The object was already elsewhere in the list: super.set has dropped that other
        // occurrence and updated the set.
        return result;
    }
}
