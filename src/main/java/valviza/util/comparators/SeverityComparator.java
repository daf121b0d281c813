/*
 * Sorts table cells holding severities by a rank derived from each constant's ordinal, with null
 * ranked lowest.
 */
package valviza.util.comparators;

import java.util.Comparator;

import valviza.util.Problem;

/**
 * Orders problem severities (table cells holding a {@link Problem.Severity}) from least to most
 * severe. A null value, meaning no problem at all, comes before every severity.
 */
public class SeverityComparator implements Comparator<Object>
{
    @Override
    public int compare(Object o1, Object o2)
    {
        // Both arguments are cast to Problem.Severity, so any other non-null type throws
        // ClassCastException.
        return Integer.compare(rank((Problem.Severity)o1), rank((Problem.Severity)o2));
    }

    /**
     * ERROR has the lowest ordinal, so the rank is reversed to make it the greatest.
     */
    private static int rank(Problem.Severity severity)
    {
        // If Severity has three constants, ordinal 0 ranks 3, ordinal 2 ranks 1, and null ranks
        // -1, below every constant.
        return severity == null ? -1 : Problem.Severity.values().length - severity.ordinal();
    }
}
