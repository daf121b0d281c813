package valviza.gpromskit.models.solutionparameters;

/**
 * Represents string parameters whose values ON and OFF are printed as they are, while any other
 * value is printed as a quoted string.
 */
public class SolverParameterOnOffOrSpecified extends SolverParameterString {
    /**
     * Constructs a new SolverParameterOnOffOrSpecified.
     *
     * @param name       The name of the parameter
     * @param desc       The description of the parameter
     * @param dimension  The dimensionality
     * @param defaultVal The default value(s). As these parameters are unbounded, it is up to the caller to ensure this list has the correct number of elements.
     */
    SolverParameterOnOffOrSpecified(String name, String desc, int[] dimension, String[] defaultVal) {
        super(name, desc, dimension, defaultVal);
    }

    /**
     * @param value The value to print.
     * @return The printable value for this parameter. If the given value is either "ON" or "OFF" then
     * this is returned as is; otherwise, the superclass's implementation of getPrintableValue is called.
     */
    @Override
    public String getPrintableValue(String value) {
        // The match is case-sensitive. Only exact ON and OFF stay bare, while "on" or "Off" go to
        // the superclass and are printed quoted.
        return (value.equals("ON") || value.equals("OFF")) ? value : super.getPrintableValue(value);
    }
}
