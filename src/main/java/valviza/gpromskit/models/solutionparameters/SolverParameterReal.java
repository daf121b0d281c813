package valviza.gpromskit.models.solutionparameters;

import com.google.common.primitives.Doubles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import valviza.gPROMS.ISolverParameter;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * SolverParameterReal represents a real-valued parameter, whose values are limited by per-element
 * lower and upper bounds.
 *
 */
public class SolverParameterReal extends SolverParameterBase {
    /**
     * The default values of this parameter.
     */
    protected double[] m_DefaultValue;
    /**
     * The minimum allowed values of this parameter.
     */
    protected double[] m_LowerBound;
    /**
     * The maximum allowed values of this parameter.
     */
    protected double[] m_UpperBound;

    /**
     * Produces a printable representation of the bounds of this parameter. If the parameter is a scalar, the bounds are printed
     * directly. Otherwise, the list of lowest values, and the list of highest values, are printed individually.
     *
     * @return A printable string representing the minimum and maximum values of this parameter.
     */
    public String getBounds() {
        if (isScalar()) {
            // Double concatenation uses Double.toString, e.g. "0.0 to 1.0E10".
            return "" + m_LowerBound[0] + " to " + m_UpperBound[0];
        } else {
            return Arrays.toString(m_LowerBound) + " to " + Arrays.toString(m_UpperBound);
        }
    }

    /**
     * Constructs a new real number-typed parameter.
     *
     * @param name The name of the parameter.
     * @param desc The description of the parameter.
     * @param dim  The dimensionality of the parameter.
     * @param def  The default value of the parameter, or null if unspecified.
     * @param low  The lower bound of possible values for the parameter.
     * @param high The upper bound of possible values for the parameter.
     */
    public SolverParameterReal(String name, String desc, int[] dim, double[] def, double[] low, double[] high) {
        // The arrays are kept by reference. low, high and any non-null def need one entry per
        // element counted by m_ValueCount, since they are indexed by position.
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
        return "real";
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
        if (!hasDefault()) {
            return "";
        }

        // This is a number, so we don't need quotes.
        if (isScalar()) {
            // Double.toString gives "0.5" for 0.5 but "1.0E-6" for 1e-6.
            return Double.toString(m_DefaultValue[0]);
        } else {
            String s = Arrays.toString(m_DefaultValue);
            // {0.5, 2.0} prints as "[0.5, 2.0]", which is cut to "0.5,2.0".
            return s.substring(1, s.length() - 1).replace(", ", ",");
        }
    }

    @Override
    public String initialStringValue(ISolverParameter param) {
        // Every 'd' and 'D' in the string is replaced, not only an exponent marker, e.g. "1.0d-6"
        // becomes "1.0e-6".
        String retval = super.initialStringValue(param);
        // Turn 'd'/'D' exponent markers into 'e', so the value reads as a standard real number.
        return retval.replace('d', 'e').replace('D', 'e');
    }

    /**
     * validateValue in SolverParameterReal checks to see that the specified entry is a valid real value,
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

        // split drops trailing empty strings and keeps spaces. Doubles.tryParse rejects " 2.0", so
        // "1.0, 2.0" fails.
        String[] values = value.split(",");

        // A wrong element count is reported once, and the elements are not checked.
        if (values.length != m_ValueCount) {
            String elements = (m_ValueCount == 1 ? " element." : " elements.");
            return Problems.singleError("The specified value is not made up of " + m_ValueCount + elements);
        }

        List<Problem> valueProblems = new ArrayList<>();
        for (int i = 0; i < m_ValueCount; ++i) {
            valueProblems.addAll(validateSingleValue(values[i], m_LowerBound[i], m_UpperBound[i]));
        }
        return valueProblems;
    }

    /**
     * validateSingleValue checks to see that the specified entry is a valid real value,
     * and that it is within the given limits (inclusive).
     *
     * @param value The value to check.
     * @param lower The minimum allowed value for this parameter - that is, the current value
     *              at position i of the lower-bounds of this parameter.
     * @param upper The maximum allowed value (inclusive) for this parameter - that is, the current value
     *              at position i of the upper-bounds of this parameter.
     * @return As overall validateValue.
     */
    protected List<Problem> validateSingleValue(String value, double lower, double upper) {
        // Doubles.tryParse, like Double.valueOf, would accept a trailing type suffix such as
        // "1.5d", so lowercase f and d endings are turned away before parsing.
        if (value.endsWith("f") || value.endsWith("d")) {
            // Java-style 'f' and 'd' suffixes are not accepted as real values.
            return Problems.singleError("The value " + value + " is not a valid real value.");
        }

        Double val = Doubles.tryParse(value);
        if (val == null) {
            return Problems.singleError("The value " + value + " is not a valid real value.");
        }
        // Both bounds are inclusive, so the bounds themselves are allowed.
        if (val < lower) {
            return Problems.singleError("The value " + value + " is less than the minimum value " + lower + ".");
        }
        if (val > upper) {
            return Problems.singleError("The value " + value + " exceeds the maximum value " + upper + ".");
        }

        // The value is a valid real, and is within the acceptable bounds.
        return Problems.none();
    }

    /**
     * {@inheritDoc}
     * For a real parameter, we need to exactly match all elements of the given value to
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
            // Elements are compared as parsed doubles, so "1e0" and "1.00" both match a default of
            // 1.0.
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
     * @return True if value parses to a real number equal to defaultValue.
     */
    private boolean isSingleValueDefault(String value, double defaultValue) {
        if (value.endsWith("f") || value.endsWith("d")) {
            // Java-style 'f' and 'd' suffixes are not accepted as real values.
            return false;
        }

        Double val = Doubles.tryParse(value);
        // Exact == comparison: "0.1" matches a default of 0.1 because both parse to the same
        // double.
        return val != null && val.doubleValue() == defaultValue;
    }

    @Override
    public boolean hasDefault() {
        return m_DefaultValue != null;
    }
}
