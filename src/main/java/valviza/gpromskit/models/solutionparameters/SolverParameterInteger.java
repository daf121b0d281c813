package valviza.gpromskit.models.solutionparameters;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import valviza.util.Problem;
import valviza.util.Problems;

/**
 * SolverParameterInteger represents an integer-typed parameter, whose values are limited by
 * per-element lower and upper bounds.
 *
 */
public class SolverParameterInteger extends SolverParameterBase {
    /**
     * The default value of this parameter.
     */
    protected int[] m_DefaultValue;
    /**
     * The lower bound of the values of this parameter.
     */
    protected int[] m_LowerBound;
    /**
     * The upper bound of the values of this parameter.
     */
    protected int[] m_UpperBound;

    /**
     * Gets a string describing the range of values this parameter can take.
     *
     * @return A string describing the range of values this parameter can take. For a scalar parameter,
     * the two bounds are returned. Otherwise, the list of lower bounds, then the list of upper bounds,
     * are returned.
     */
    public String getBounds() {
        // A scalar prints only index 0, e.g. "0 to 10". Otherwise both arrays are printed whole,
        // e.g. "[0, 1] to [5, 9]".
        if (isScalar()) {
            return "" + m_LowerBound[0] + " to " + m_UpperBound[0];
        } else {
            return Arrays.toString(m_LowerBound) + " to " + Arrays.toString(m_UpperBound);
        }
    }

    /**
     * Constructs a new integer-type parameter.
     *
     * @param name The name of the parameter.
     * @param desc The description of the parameter.
     * @param dim  The dimensionality of the parameter.
     * @param def  The default value of the parameter, or null if unspecified.
     * @param low  The lower bound of possible values for the parameter.
     * @param high The upper bound of possible values for the parameter.
     */
    public SolverParameterInteger(String name, String desc, int[] dim, int[] def, int[] low, int[] high) {
        // The arrays are kept by reference. low, high and any non-null def need one entry per
        // element counted by m_ValueCount, because validation and isDefault index them by
        // position.
        super(name, desc, dim);
        m_DefaultValue = def;
        m_LowerBound = low;
        m_UpperBound = high;
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public String getType() {
        return "integer";
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public String getLongDescription() {
        return super.getLongDescription() + "\nDefault value: " + getDefaultAsString() + "\nAllowed values: " + getBounds();
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public String getDefaultAsString() {
        // With no default this is empty, so the long description shows "Default value: " with
        // nothing after it.
        if (!hasDefault()) {
            return "";
        }

        if (isScalar()) {
            return Integer.toString(m_DefaultValue[0]);
        } else {
            // We need to strip the brackets off the ends of the string, so we don't end up with an array-literal
            // instead of just a list of numbers.
            String s = Arrays.toString(m_DefaultValue);
            // {1, 2, 3} prints as "[1, 2, 3]", which is cut to "1,2,3".
            return s.substring(1, s.length() - 1).replace(", ", ",");
        }
    }

    /**
     * validateValue in SolverParameterInteger checks to see that the specified entry is a valid integer value,
     * and that it is within the limits (inclusive) of the range specified when this parameter was constructed.
     *
     * @param value The value to check.
     * @return {@inheritDoc}
     */
    @Override
    public List<Problem> validateValue(String value) {
        // A parameter without a default may be left empty.
        if (!hasDefault() && value.equals("")) {
            return Problems.none();
        }

        // split drops trailing empty strings, so "1,2," gives two elements. Spaces are kept, so
        // "1, 2" gives " 2", which Ints.tryParse rejects.
        String[] values = value.split(",");

        // A wrong element count is reported once, and the elements are not checked.
        if (values.length != m_ValueCount) {
            String elements = (m_ValueCount == 1 ? " element." : " elements.");
            return Problems.singleError("The specified value is not made up of " + m_ValueCount + elements);
        }

        List<Problem> valueProblems = new ArrayList<>();
        // Problems from every element are collected, not just the first.
        for (int i = 0; i < m_ValueCount; ++i) {
            valueProblems.addAll(validateSingleValue(values[i], m_LowerBound[i], m_UpperBound[i]));
        }
        return valueProblems;
    }

    /**
     * validateSingleValue checks to see that the specified entry is a valid integer value,
     * and that it is within the given limits (inclusive).
     *
     * @param value The value to check.
     * @param lower The minimum allowed value for this parameter - that is, the current value
     *              at position i of the lower-bounds of this parameter.
     * @param upper The maximum allowed value (inclusive) for this parameter - that is, the current value
     *              at position i of the upper-bounds of this parameter.
     * @return As overall validateValue.
     */
    protected List<Problem> validateSingleValue(String value, int lower, int upper) {
        // tryParse returns null instead of throwing, both for non-numeric text and for text
        // outside the int range, such as "2147483648".
        Integer val = Ints.tryParse(value);
        if (val == null) {
            return Problems.singleError("The value " + value + " is not a valid integer value.");
        }
        // Both bounds are inclusive: with lower 0 and upper 10, the values 0 and 10 pass and 11
        // fails.
        if (val < lower) {
            return Problems.singleError("The value " + value + " is less than the minimum value " + lower + ".");
        }
        if (val > upper) {
            return Problems.singleError("The value " + value + " exceeds the maximum value " + upper + ".");
        }

        // The value is a valid integer, and is within the acceptable bounds.
        return Problems.none();
    }

    /**
     * {@inheritDoc}
     * For an integer parameter, we need to exactly match all elements of the given value to
     * the defaults.
     *
     * @param value {@inheritDoc}
     * @return True if the given value has as many elements as the default, and each element
     * parses to the default value at the same position.
     */
    @Override
    public boolean isDefault(String value) {
        // A numeric parameter with no default:
        if (!hasDefault()) {
            // With no default, only the empty string counts as the default.
            return value.equals("");
        }

        // We have a default; we should be careful to compare numeric elements, not string elements!
        String[] values = value.split(",");

        if (values.length != m_ValueCount) {
            return false;
        }

        for (int i = 0; i < m_ValueCount; ++i) {
            // Elements are compared as numbers, so "007" and "+7" both match a default of 7.
            if (!isSingleValueDefault(values[i], m_DefaultValue[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether a single element equals the given default value.
     *
     * @param value        The single-element value to check.
     * @param defaultValue The default value to compare against.
     * @return True if value parses to an integer equal to defaultValue.
     */
    private boolean isSingleValueDefault(String value, int defaultValue) {
        try {
            // parseInt throws on bad text. Here that just means the element is not the default.
            int val = Integer.parseInt(value);
            return val == defaultValue;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    @Override
    public boolean hasDefault() {
        return m_DefaultValue != null;
    }

}
