/*
 * Tallies how many times each equal object has been passed to add; an object never added counts as
 * zero.
 */
package valviza.casekit.exporttocsv;

import java.util.HashMap;
import java.util.Map;

public class ObjectCounter<T> {

    private Map<T, Integer> m_Map = new HashMap<T, Integer>();

    public int add(T obj) {
        Integer count = m_Map.get(obj);
        // A first occurrence stores and returns 1; a second add of an equal object returns 2.
        int new_count = 1;
        if (count != null) {
            new_count = count + 1;
        }
        m_Map.put(obj, new_count);
        return new_count;
    }

    public int count(T obj) {
        Integer count = m_Map.get(obj);
        return count == null ? 0 : count;
    }

}
