package valviza.gpromskit.models.solutionparameters;

/**
 * SolverParameterEnumeratedUnquoted is used for parameters that use a closed set of values to represent
 * one of a number of predefined options, but whose printable value is the value the user picks written
 * out literally, with no quote marks around it.
 *
 */
public class SolverParameterEnumeratedUnquoted extends SolverParameterEnumerated {
    public SolverParameterEnumeratedUnquoted(String name, String desc, int[] dimensionality, String[] def, String[] poss) {
        super(name, desc, dimensionality, def, poss);
    }

    @Override
    public String getPrintableValue(String value) {
        // Printed without the quote marks the string superclass adds, so a choice abc prints as
        // abc rather than "abc".
        return value;
    }

}
