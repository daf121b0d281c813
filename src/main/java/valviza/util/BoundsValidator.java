package valviza.util;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Doubles;

import java.math.BigDecimal;

/**
 * Checks that a set of doubles originating from user input fulfill various
 * requirements, such as a lower bound being lower than an upper bound, to
 * facilitate detecting invalid input and displaying helpful error messages to
 * the user.
 */
public class BoundsValidator {

    /**
     * Raw strings are kept so that an empty string can still mean "no bound" during the checks.
     */
    private final String m_LowerBound;
    private final String m_UpperBound;
    private final String m_ValueToCheck;
    private final boolean m_AllowEqualBounds;

    /**
     *
     * @param lowerBound The lower bound represented as a string. This is
     * typically the user's input of the lower bound value. Empty strings are
     * interpreted as "no lower bound".
     * @param upperBound The upper bound represented as a string. This is
     * typically the user's input of the upper bound value. Empty strings are
     * interpreted as "no upper bound".
     * @param valueToCheck The value to check and represented as a string. This
     * is typically the user's input of the lower or upper bound, or a value
     * generated between the lower bound and the upper bound.
     * @param allowEqualBounds Are equal lower and upper bounds allowed?
     */
    public BoundsValidator(String lowerBound, String upperBound, String valueToCheck, boolean allowEqualBounds) {
        // Null is rejected here with NullPointerException; empty strings are accepted.
        m_LowerBound = Preconditions.checkNotNull(lowerBound);
        m_UpperBound = Preconditions.checkNotNull(upperBound);
        m_ValueToCheck = Preconditions.checkNotNull(valueToCheck);
        m_AllowEqualBounds = allowEqualBounds;
    }

    /**
     * Is the <b>lower</b> bound value a valid double?
     *
     * @return True if and only if the <b>lower</b> bound value is a valid
     * double.
     */
    public boolean isLowerBoundValidDouble() {
        return isValidDouble(m_LowerBound);
    }

    private static boolean isValidDouble(String value) {
        try {
            // BigDecimal rejects "NaN", "Infinity" and the empty string. A number too large for a
            // double, e.g. "1e400", converts to infinity and fails isFinite.
            return Doubles.isFinite(new BigDecimal(value).doubleValue());
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Is the <b>upper</b> bound value a valid double?
     *
     * @return True if and only if the <b>upper</b> bound value is a valid
     * double.
     */
    public boolean isUpperBoundValidDouble() {
        return isValidDouble(m_UpperBound);
    }

    /**
     * Is the value to check a valid double?
     *
     * @return True if and only if the value to check is a valid double.
     */
    public boolean isValueToCheckValidDouble() {
        return isValidDouble(m_ValueToCheck);
    }

    /**
     * Is the <b>upper</b> bound valid with respect to the <b>lower</b> bound?
     * If equal bounds are allowed, then the requirement is {@code high >= low}.
     * If equal bounds are not allowed, then the requirement is {@code high > low}.
     * <p />
     * Note that if either bound is not a valid double, then this function
     * returns true because this function only performs a comparison on two
     * doubles.
     *
     * @return Is the upper bound valid with respect to the lower bound?
     */
    public boolean isUpperBoundValidAgainstLowerBound() {
        // With either bound absent or unparsable there is nothing to compare, so the result is
        // true.
        if (!areBoundsValidDoubles()) {
            return true;
        }

        final double lowerBound = Double.parseDouble(m_LowerBound);
        final double upperBound = Double.parseDouble(m_UpperBound);
        // With equal bounds disallowed, "2" and "2" fail; with them allowed, they pass.
        return m_AllowEqualBounds ? (upperBound >= lowerBound) : (upperBound > lowerBound);
    }

    private boolean areBoundsValidDoubles() {
        return isLowerBoundValidDouble()
                && isUpperBoundValidDouble();
    }

    /**
     * Is the value to check valid with respect to the bounds? In order for this
     * function to return true, the value to check must be within the range, ie
     * {@code bounds.lower <= valueToCheck <= bounds.upper}.
     * <p />
     * Note that if either the value to check or any bound is not a valid
     * double, or if the bounds are not valid with respect to one another, then
     * this function returns true because there is none or not enough valid
     * information to perform that check.
     *
     * @return Is the value to check valid with respect to the bounds?
     */
    public boolean isValueToCheckWithinBoundsThatAreValid() {
        // An inverted range also gives true here, so only isUpperBoundValidAgainstLowerBound
        // reports it.
        if (!isValueToCheckValidDouble()
                || !areBoundsValidDoubles()
                || !isUpperBoundValidAgainstLowerBound()) {
            return true;
        }

        final double valueToCheck = Double.parseDouble(m_ValueToCheck);
        final double lowerBound = Double.parseDouble(m_LowerBound);
        final double upperBound = Double.parseDouble(m_UpperBound);
        // Inclusive at both ends, so a value equal to either bound passes.
        return valueToCheck >= lowerBound && valueToCheck <= upperBound;
    }

    /**
     * Is the value to check valid with respect to the bound(s)? If no lower
     * bound is present, then the value to check is compared to the upper bound
     * using the constraint {@code valueToCheck <= upperBound}. If no upper
     * bound is present, then the value to check is compared to the lower bound
     * using the constraint {@code valueToCheck >= lowerBound}. If both the
     * lower and upper bounds are present, then the value to check is compared
     * to both the lower and upper bounds using the {@link #isValueToCheckWithinBoundsThatAreValid()}
     * function.
     * <p />
     * Note that if the value to check is not a valid double, or if both bounds
     * are not valid double (either because they have been entered but are not
     * valid doubles or because they have not been entered at all), then this
     * function returns true because there is none or not enough valid
     * information to perform that check.
     *
     * @return Is the value to check valid with respect to the bound(s)?
     */
    public boolean isValueToCheckWithinBoundsEvenIfThereIsOnlyOneBound() {
        // When both strings are non-empty the two-bound check applies, even if one of them does
        // not parse.
        if (!m_LowerBound.isEmpty() && !m_UpperBound.isEmpty()) {
            return isValueToCheckWithinBoundsThatAreValid(); // Validate according to both bounds
        }

        // From here at least one bound is empty, and an empty string never passes isValidDouble.
        // Getting past this test therefore means the other, non-empty bound parses. If both are
        // empty, the result is true.
        if (!isValueToCheckValidDouble() || areLowerAndUpperBoundsInvalidDoubles()) {
            return true;
        }

        final double valueToCheck = Double.parseDouble(m_ValueToCheck);

        // The lower bound is empty, so the test above guarantees the upper bound is a valid
        // double.
        if (m_LowerBound.isEmpty()) { // There is no lower bound so only validate with respect to upper bound
            final double upperBound = Double.parseDouble(m_UpperBound);
            return valueToCheck <= upperBound;
        } else { // There is no upper bound so only validate with respect to lower bound
            final double lowerBound = Double.parseDouble(m_LowerBound);
            return valueToCheck >= lowerBound;
        }
    }

    private boolean areLowerAndUpperBoundsInvalidDoubles() {
        return !isLowerBoundValidDouble()
                && !isUpperBoundValidDouble();
    }
}
