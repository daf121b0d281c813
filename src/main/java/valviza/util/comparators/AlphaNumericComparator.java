package valviza.util.comparators;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Compares two strings in "natural order".
 * This comparator tries to compare strings as humans would, with all numbers in digits on the left sorted numerically first.
 * For instance, the strings: <br>
 * <pre>
 * zero
 * twenty
 * 0three
 * five
 * 1thirty
 * 100
 * 2ten
 * fifteen
 * </pre>
 * would be sorted as follows by this comparator:<br>
 * <pre>
 * 0three
 * 1thirty
 * 2ten
 * 100
 * fifteen
 * five
 * twenty
 * zero
 * </pre>
 */
public enum AlphaNumericComparator implements Comparator<String> {

    /** Ignores case differences */
    CASE_IGNORED(false),
    /** Compares which string has the lowest character, comparing lower case with upper case if the two characters are the same */
    CASE_MATTERS(true);

    private final boolean m_CaseIsSignificant;

   private AlphaNumericComparator(final boolean caseIsSignificant)
   {
      this.m_CaseIsSignificant = caseIsSignificant;
   }

    @Override
    public int compare(final String s1, final String s2)
    {
        // Allow nulls to be treated lower than the empty string.
        if (s1 == null) {
            // Two nulls are equal, and a null sorts before any string, including the empty one.
            if (s2 == null) {
                return 0;
            }
            return -1;
        } else if (s2 == null) {
            return 1;
        }

        final int len1 = s1.length();
        final int len2 = s2.length();

        final char c1[] = s1.toCharArray();
        final char c2[] = s2.toCharArray();

        // result decides the order. minorResult keeps the first tie-breaker seen, from case or
        // digit-run length, and is used only when result stays 0.
        int result = 0;
        int minorResult = 0;
        int i1 = 0, i2 = 0;
        while (i1 < len1 && i2 < len2 && result == 0) {
            if (Character.isDigit(c1[i1])) {
                if (Character.isDigit(c2[i2])) {
                    // Runs of digits are compared by their numeric value.
                    final int start1 = i1;
                    final int start2 = i2;
                    for (; (i1 < len1) && Character.isDigit(c1[i1]); i1++) {
                        // Advances past the run; its whole value is read once the run ends, so
                        // runs of any length compare correctly.
                    }
                    for (; (i2 < len2) && Character.isDigit(c2[i2]); i2++) {
                    }
                    result = new BigInteger(s1.substring(start1, i1))
                            .compareTo(new BigInteger(s2.substring(start2, i2)));
                    if (minorResult == 0 && result == 0) {
                        // Equal values written with different lengths, such as "007" against "7",
                        // tie-break on run length: 3 - 1 = 2, so "7" sorts first.
                        minorResult = i1 - i2;
                    }
                    // Both indices already sit past their digit runs, so the shared increment
                    // below must not run.
                    continue; // Skip below increment of i1, i2.
                } else {
                    // Digits always sort less than non-digits.
                    result = -1;
                }
            } else if (Character.isDigit(c2[i2])) {
                return 1;
            } else {
                // Letters compare case-insensitively first: "a" against "B" gives 'A' - 'B' = -1.
                result = Character.toUpperCase(c1[i1]) - Character.toUpperCase(c2[i2]);
                if (result == 0 && minorResult == 0 && this.m_CaseIsSignificant) {
                    // Only with CASE_MATTERS: the first case difference breaks a tie, so "Abc"
                    // against "abc" gives 'A' - 'a' = -32.
                    minorResult = c1[i1] - c2[i2];
                }
            }
            i1++;
            i2++;
        }
        if (result == 0) {
            if (minorResult == 0) {
                // When one string is a prefix of the other, the shorter sorts first: "ab" before
                // "abc".
                minorResult = len1 - len2;
            }
            return minorResult;
        }
        return result;
    }
}
