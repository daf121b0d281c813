package valviza.gpromskit.models.solutionparameters;

import java.util.ArrayList;
import java.util.List;

import valviza.util.Problem;
import valviza.util.Problems;

/**
 * SolverParameterUnbounded is a base abstract class providing common functionality for parameters whose
 * elements are validated and compared to their defaults one at a time, without numeric bounds.
 */
abstract class SolverParameterUnbounded extends SolverParameterBase {
    /**
     * {@inheritDoc}
     *
     * @param dim  The dimensionality of the parameter.
     * @param name The name of the parameter.
     * @param desc The description of the parameter.
     */
    public SolverParameterUnbounded(String name, String desc, int[] dim) {
        super(name, desc, dim);
    }

    /**
     * {@inheritDoc}
     * An empty value is accepted if the parameter has no default. Otherwise the value is split on commas; if the
     * number of elements is incorrect, a single problem is returned, and otherwise each element is passed into
     * validateSingleValue and all problems found are returned.
     *
     * @param value {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public List<Problem> validateValue(String value) {
        // A parameter without a default may be left empty.
        if (!hasDefault() && value.equals("")) {
            // With a default, an empty value is not accepted here. It splits into one empty
            // element, which is counted and validated like any other.
            return Problems.none();
        }

        // split drops trailing empty strings, so "a,b," gives 2 elements, "a,,b" gives 3 with an
        // empty middle, and "," gives 0. Spaces are kept.
        String[] values = value.split(",");

        // A wrong element count is reported once, and the elements are not checked.
        if (values.length != m_ValueCount) {
            String elements = (m_ValueCount == 1 ? " element." : " elements.");
            return Problems.singleError("The specified value is not made up of " + m_ValueCount + elements);
        }

        List<Problem> valueProblems = new ArrayList<>();
        for (int i = 0; i < m_ValueCount; ++i) {
            // Problems from every element are collected, not just the first.
            valueProblems.addAll(validateSingleValue(values[i]));
        }
        return valueProblems;
    }

    /**
     * Validates a single value for this parameter.
     *
     * @param value The given single value for this parameter.
     * @return As overall validateValue.
     */
    protected abstract List<Problem> validateSingleValue(String value);

    /**
     * {@inheritDoc}
     * For an unbounded parameter, we need to exactly match all elements of the given value to
     * the defaults.
     *
     * @param value {@inheritDoc}
     * @return True if the given value has as many elements as the default, and each element
     * matches the default at the same position.
     */
    @Override
    public boolean isDefault(String value) {
        if (!hasDefault()) {
            // With no default, only the empty string counts as the default.
            return value.equals("");
        }

        String[] values = value.split(",");
        if (values.length != m_ValueCount) {
            // This can't be the default.
            return false;
        }

        for (int idx = 0; idx < m_ValueCount; ++idx) {
            // Stops at the first element that differs from its positional default.
            if (!isSingleValueDefault(values[idx], idx)) {
                return false;
            }
        }

        // All elements match the defaults.
        return true;
    }

    /**
     * Compares a single value to the default -- i.e. with the default of the same index.
     *
     * @param value The value to check
     * @param index The index of the desired default
     * @return True if the given entry matches the default value at the given index.
     */
    protected abstract boolean isSingleValueDefault(String value, int index);
}
