/*
 * Orders unit choices for display. Equal choices tie, and the no-unit choice sorts before
 * everything else. All other choices compare by their formatted text with String.compareTo, which
 * is case-sensitive.
 */
package valviza.commonkit.models.metrology;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.Comparator;

public class UomChoiceComparator implements Comparator<UomChoice> {

    private final UomFormatter m_UomFormatter;

    public UomChoiceComparator(UomFormatter uomFormatter) {
        m_UomFormatter = checkNotNull(uomFormatter);
    }

    @Override
    public int compare(UomChoice left, UomChoice right) {
        checkNotNull(left);
        checkNotNull(right);
        if (left.equals(right)) {
            return 0;
        }
        // Example: no-unit against plain "kg" gives -1, and the reverse gives 1, whatever the
        // formatter would print.
        if (left.isNoUom()) {
            return -1;
        }
        if (right.isNoUom()) {
            return 1;
        }
        // Two different choices that format to the same text, such as unresolved names shown as
        // "?", compare as 0 here.
        String formattedLeft = m_UomFormatter.resolveAndFormat(left);
        String formattedRight = m_UomFormatter.resolveAndFormat(right);
        return formattedLeft.compareTo(formattedRight);
    }
}
