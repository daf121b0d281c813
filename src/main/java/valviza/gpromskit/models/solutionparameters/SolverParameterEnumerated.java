package valviza.gpromskit.models.solutionparameters;

import com.google.common.collect.ImmutableSortedSet;

import java.util.Arrays;
import java.util.List;

import valviza.util.Problem;
import valviza.util.Problems;

/**
 * SolverParameterEnumerated is used to represent parameters holding strings, but
 * where the allowed values are all drawn from a set of possible values.
 *
 */
public class SolverParameterEnumerated extends SolverParameterString {

    /**
     * The set of possible values that the user can enter. This set is case-insensitive.
     */
    protected ImmutableSortedSet<String> m_PossibleValues;

    /**
     * Constructs a new enumerated-string-type parameter.
     *
     * @param name The name of the parameter.
     * @param desc The description of the parameter.
     * @param dim  The dimensionality of the parameter.
     * @param def  The default value of the parameter, or null if unspecified.
     * @param pos  The possible values to allow. These are compared case-insensitively.
     */
    public SolverParameterEnumerated(String name, String desc, int[] dim, String[] def, String[] pos) {
        super(name, desc, dim, def);

        // The comparator makes the set case-insensitive, so contains() treats "abc" and "ABC" as
        // equal, and entries differing only in case collapse into one. pos must not be null.
        m_PossibleValues = ImmutableSortedSet.copyOf(String.CASE_INSENSITIVE_ORDER, Arrays.asList(pos));
    }

    @Override
    public String getType() {
        return "enumerated string";
    }

    @Override
    public String getLongDescription() {
        // Produce the description as for a regular string parameter...
        String s = super.getLongDescription();

        // Then append a list of allowed values...
        if (m_PossibleValues.isEmpty()) {
            s += "\nAllowed values: <none>";
        } else {
            // The list of allowed values is a comma-separated list, but it uses [] characters around the ends.
            // We need to strip those off.
            String allowed = m_PossibleValues.toString();
            // toString() gives e.g. "[a, b]", and substring(1, length - 1) trims it to "a, b". The
            // empty set is handled above, so there are always brackets to strip.
            s += "\nAllowed values: " + allowed.substring(1, allowed.length() - 1);
        }

        return s;
    }

    @Override
    protected List<Problem> validateSingleValue(String value) {
        // The match uses the set's comparator, so case is ignored. The value itself is not
        // recased.
        if (!m_PossibleValues.contains(value)) {
            return Problems.singleError("The value " + value + " is not a valid value.");
        }
        return Problems.none();
    }

    /**
     * Gets the set of possible values that this parameter supports.
     *
     * @return An immutable sorted set of possible values, or an empty set.
     */
    public ImmutableSortedSet<String> getPossibleValues() {
        return m_PossibleValues;
    }

}
