package valviza.util.comparators;

import java.util.Comparator;

/** Comparator for numbers that are stored as strings, but should be treated as numeric values. */
public class DoubleAsStringComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {

        final Comparator<String> stringComparator = AlphaNumericComparator.CASE_IGNORED;

        // A null sorts first, via the alphanumeric comparator.
        if (o1 == null || o2 == null) {
            return stringComparator.compare(o1, o2);
        }

        // Both strings must parse. If either fails, the whole pair is compared as text rather than
        // mixing numeric and textual order.
        try {
            Double double1 = Double.parseDouble(o1);
            Double double2 = Double.parseDouble(o2);
            // Numeric order, so "1e3" sorts after "999".
            return double1.compareTo(double2);
        }
        catch (NumberFormatException e) {
            return stringComparator.compare(o1, o2);
        }
    }
}
