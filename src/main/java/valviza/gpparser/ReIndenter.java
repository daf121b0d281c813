/*
 * Re-indents multi-line text by mapping each distinct original indentation width to a new width.
 * getShiftedTo moves every width by the same amount, and getTidied renumbers the widths in steps
 * of four. The constructor splits and trims the lines and records each line's indent. The map,
 * sorted by original width, is then filled by one of the assign methods and read by buildResult.
 * When no width changes, the original string is returned as is.
 */
package valviza.gpparser;

import java.util.Map;
import java.util.TreeMap;

import valviza.util.StringUtils;

public final class ReIndenter
{
    /**
     * Marks a line that is empty or all whitespace. Such a line has no width in the map.
     */
    private static final int NO_INDENT = -1;

    private final String m_Original;

    private final String[] m_Lines;

    private final int[] m_OriginalIndent;

    private final TreeMap<Integer, Integer> m_IndentationMap;

    public ReIndenter(final String original)
    {
        m_Original = original;
        m_Lines = StringUtils.split(m_Original, "\n");
        m_OriginalIndent = new int[m_Lines.length];

        for (int ii = 0; ii < m_Lines.length; ii++)
        {
            m_OriginalIndent[ii] = countLineIndent(m_Lines[ii]);
            // trim also removes trailing whitespace and any carriage return, so rebuilt lines lose
            // them.
            m_Lines[ii] = m_Lines[ii].trim();
        }

        m_IndentationMap = new TreeMap<Integer, Integer>();
        // TreeMap keeps keys in ascending order, so the first key is the smallest indent. The
        // values are placeholders until an assign method sets them.
        for (int indent : m_OriginalIndent)
            if (indent != NO_INDENT)
                m_IndentationMap.put(indent, 0);
    }

    public String getShiftedTo(final int newMinimum)
    {
        if (assignShiftedIndentations(newMinimum))
            return buildResult();
        else
            return m_Original;
    }

    public String getTidied(final int newMinimum)
    {
        if (assignIndentationsForTidying(newMinimum))
            return buildResult();
        else
            return m_Original;
    }

    private static int countLineIndent(final String line)
    {
        final int len = line.length();

        // Every whitespace character, a tab included, counts as one column.
        for (int pos = 0; pos != len; ++pos)
            if (!Character.isWhitespace(line.charAt(pos)))
                return pos;

        return NO_INDENT;
    }

    private boolean assignShiftedIndentations(final int newMinimum)
    {
        if (m_IndentationMap.isEmpty())
            return false;

        final int oldMinimum = m_IndentationMap.keySet().iterator().next();

        final int adjustment = newMinimum - oldMinimum;
        for (int originalIndent : m_IndentationMap.keySet())
        {
            // For example, indents 4 and 8 with newMinimum 0 give an adjustment of -4, so they map
            // to 0 and 4. Any result below zero is clamped to 0.
            final int newIndent = Math.max(0, originalIndent + adjustment);
            // Replacing the value of an existing key does not change the map's structure, so the
            // key iteration stays valid.
            m_IndentationMap.put(originalIndent, newIndent);
        }

        return adjustment != 0;
    }

    private boolean assignIndentationsForTidying(final int newMinimum)
    {
        boolean adjustmentRequired = false;

        int spaces = newMinimum;
        // For example, indents 2, 5 and 12 with newMinimum 0 become 0, 4 and 8. The relative gaps
        // are lost, and only the order of the levels is kept.
        for (Map.Entry<Integer, Integer> entry : m_IndentationMap.entrySet())
        {
            if (entry.getKey() != spaces)
                adjustmentRequired = true;

            entry.setValue(spaces);
            spaces += 4;
        }

        return adjustmentRequired;
    }

    private String buildResult()
    {
        StringBuilder sb = new StringBuilder();
        for (int ii = 0; ii != m_Lines.length; ++ii)
        {
            if (ii != 0)
                sb.append('\n');

            final int oldIndent = m_OriginalIndent[ii];
            // Blank lines are emitted empty and never looked up, because their NO_INDENT key is
            // not in the map.
            if (!m_Lines[ii].isEmpty())
            {
                int spaces = m_IndentationMap.get(oldIndent);
                sb.append(StringUtils.getSpaces(spaces));
                sb.append(m_Lines[ii]);
            }
        }
        return sb.toString();
    }
}
