package valviza.gpromskit.models.solutionparameters;

import java.util.Arrays;
import java.util.List;

import valviza.util.Problem;
import valviza.util.Problems;

/**
 * The parameter is designed to hold boolean values
 */
public class SolverParameterBoolean
    extends SolverParameterUnbounded
{
    protected boolean []m_DefaultValue;

    /**
     * Create a Boolean Parameter from given data
     *
     * @param name the name of the parameter
     * @param desc a description of the parameter
     * @param dimensionality the multidimensional structure of the parameter
     * @param defaultValue the default values, or null if there is no default
     */
    public SolverParameterBoolean( String name, String desc, int[] dimensionality, boolean []defaultValue )
    {
        super( name, desc, dimensionality );
        m_DefaultValue = defaultValue;
    }

    @Override
    public String getType()
    {
        return "boolean";
    }

    @Override
    public String getLongDescription() {
        return super.getLongDescription() + "\nDefault value: " + getDefaultAsString();
    }

    @Override
    public String getDefaultAsString()
    {
        // With no default the result is an empty string.
        if ( !hasDefault() ) {
            return "";
        }
        if ( isScalar() ) {
            // Scalar defaults print as "TRUE" or "FALSE".
            return Boolean.toString( m_DefaultValue[0] ).toUpperCase();
        }
        // For example, [true, false] becomes "true,false": lower case, and joined by ",".
        String s = Arrays.toString( m_DefaultValue );
        return s.substring(1, s.length()-1).replace(", ", ",");
    }

    // ___________ Overridables __________

    @Override
    protected List<Problem> validateSingleValue( String value ) {
        // Accepts "true" or "false" in any letter case; anything else gives one error.
        if ( !value.equalsIgnoreCase( "true" )  &&  !value.equalsIgnoreCase( "false" ) ) {
            return Problems.singleError( "The value " + value + " is not a valid boolean value." );
        }
        return Problems.none();
    }

    @Override
    public String getPrintableValue(String value) {
        // value must not be null.
        return value.toUpperCase();
    }

    @Override
    protected boolean isSingleValueDefault( String value, int idx ) {
        // Requires a default, with more than idx entries; otherwise this throws.
        return (  Boolean.toString( m_DefaultValue[idx]  ).equalsIgnoreCase( value )  );
    }

    @Override
    public boolean hasDefault() {
        return m_DefaultValue != null;
    }
}
