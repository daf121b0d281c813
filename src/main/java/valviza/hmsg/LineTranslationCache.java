/*
 * Caches resume points for translating between view lines and file lines past collapsed groups, in
 * a map ordered by view line. Callers record one point per run of visible lines with
 * addSingleItemInRange, and find the nearest earlier point with getPrecedingData or reverseLookup.
 * Each point embeds the count of lines hidden before it, so callers must drop points with
 * invalidateFromGroup or invalidateAll when groups change. Every method locks the cache, so the
 * methods can be called from several threads.
 */
package valviza.hmsg;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Remembers where the walk over collapsed groups has been, so that translating between lines in
 * the view and lines in the file can start near the line wanted instead of at the first group.
 * <P>
 * Each entry stands for a run of visible lines between two collapsed groups: from view line
 * lineInView on, view line v shows file line v + (lineInFile - lineInView), up to the start of
 * group groupId, which is the next group the walk has to look at.
 */
class LineTranslationCache
{
    /**
     * A point the walk over the groups can resume from.
     */
    static class NearbyEntry
    {
        /** First view line of the run */
        final int lineInView;
        /** File line shown on that view line */
        final int lineInFile;
        /** Index of the group the walk goes on with */
        final int groupId;

        NearbyEntry(int lineInView, int lineInFile, int groupId)
        {
            this.lineInView = lineInView;
            this.lineInFile = lineInFile;
            this.groupId = groupId;
        }

        @Override
        public String toString()
        {
            return "view " + lineInView + " -> file " + lineInFile + ", next group " + groupId; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    /** Entries keyed by their first view line */
    private final TreeMap<Integer, NearbyEntry> m_Entries = new TreeMap<Integer, NearbyEntry>();

    /**
     * Records the run of view lines from (inclusive) to to (exclusive), unless an entry is already
     * held in that range.
     *
     * @param from first view line of the run
     * @param to view line where group groupId starts
     * @param collapsedLineCount number of file lines hidden before the run
     * @param groupId index of the group that follows the run
     */
    synchronized void addSingleItemInRange(int from, int to, int collapsedLineCount, int groupId)
    {
        // A reversed range holds no lines, so nothing is recorded.
        if (from > to)
        {
            return;
        }
        final Map.Entry<Integer, NearbyEntry> _held = m_Entries.ceilingEntry(from);
        // Example: a run from 10 to 20 is blocked by an entry at 15 but not by one at 20. For an
        // empty run with from and to both 10, max gives 11, so only an entry at 10 blocks it.
        if ((_held != null) && (_held.getKey() < Math.max(to, from + 1)))
        {
            return;
        }
        m_Entries.put(from, new NearbyEntry(from, from + collapsedLineCount, groupId));
    }

    /**
     * @param lineInView a view line
     * @return the entry with the highest view line at or before the given one, or null
     */
    synchronized NearbyEntry getPrecedingData(int lineInView)
    {
        final Map.Entry<Integer, NearbyEntry> _entry = m_Entries.floorEntry(lineInView);
        return (_entry == null) ? null : _entry.getValue();
    }

    /**
     * Translates a file line to a view line, as far as the held entries tell. The result is never
     * past the next entry, so getPrecedingData on it gives a point before the file line.
     *
     * @param lineInFile a file line
     * @return the view line, or -1 if no entry lies at or before the file line
     */
    synchronized int reverseLookup(int lineInFile)
    {
        NearbyEntry _found = null;
        NearbyEntry _after = null;
        // Entries come in view-line order; the loop keeps the last one whose file line is at or
        // before the target and stops at the first one past it.
        for (NearbyEntry _entry : m_Entries.values())
        {
            if (_entry.lineInFile <= lineInFile)
            {
                _found = _entry;
            }
            else
            {
                _after = _entry;
                break;
            }
        }
        if (_found == null)
        {
            return -1;
        }
        int _lineInView = lineInFile - (_found.lineInFile - _found.lineInView);
        if ((_after != null) && (_lineInView >= _after.lineInView))
        {
            _lineInView = _after.lineInView - 1;
        }
        return _lineInView;
    }

    /**
     * Forgets every entry.
     */
    synchronized void invalidateAll()
    {
        m_Entries.clear();
    }

    /**
     * Forgets the entries that depend on the given group, that is those resuming at it or later.
     *
     * @param groupIndex index of a group whose state or extent has changed
     */
    synchronized void invalidateFromGroup(int groupIndex)
    {
        // Entries are keyed by view line, not by group, so every entry has to be checked.
        for (Iterator<NearbyEntry> _it = m_Entries.values().iterator(); _it.hasNext();)
        {
            if (_it.next().groupId >= groupIndex)
            {
                _it.remove();
            }
        }
    }
}
