/*
 * Provides the shared parts of SolverParameter. The name, description, dimensions and deprecation
 * flag are fixed at construction. Descriptions are built around getType(), validity is taken from
 * validateValue, and the initial value is read from a gPROMS parameter, falling back to the
 * default. Subclasses supply the type, the default and the validation.
 */
package valviza.gpromskit.models.solutionparameters;

import java.util.Arrays;

import org.omg.CORBA.BAD_PARAM;

import valviza.gPROMS.ISimpleSolverParameter;
import valviza.gPROMS.ISimpleSolverParameterHelper;
import valviza.gPROMS.ISolverParameter;
import valviza.util.Debug;

/** Defines a parameter of the solver. */

abstract class SolverParameterBase
    implements SolverParameter
{
    @Override
    public String getName() {
        return m_Name;
    }
    @Override
    public String getDesc() {
        return m_Desc;
    }
    @Override
    public int[] getDimensionality() {
        return m_Dimensionality;
    }

    // ___________________ Internals __________________

    /**
     * Use this character to separate component values
     */
    public static final String VALUE_SEPARATOR = ",";

    /**
     * Create a Solver Parameter from given data
     *
     * @param name the name of the parameter
     * @param desc a description of the parameter
     * @param dimensionality the multidimensional structure of the parameter
     */
    public SolverParameterBase( String name, String desc, int[] dimensionality ) {
        m_Name = name;
        // A description starting with "@deprecated " (including the trailing space) marks the
        // parameter as deprecated. The prefix is stripped, so it never appears in descriptions.
        // desc must not be null.
        if ( desc.startsWith( DEPRECATED ) ) {
            m_Desc = desc.substring(DEPRECATED.length());
            m_Deprecated = true;
        } else {
            m_Desc = desc;
            m_Deprecated = false;
        }
        m_Dimensionality = dimensionality;
        // The number of values is the product of all dimensions: {2,3} gives 6, {1} gives 1, and
        // an empty array gives 1.
        int valueCount = 1;
        for ( int dim : dimensionality ) {
            valueCount *= dim;
        }
        m_ValueCount = valueCount;
    }

    @Override
    public boolean isDeprecated() {
        return m_Deprecated;
    }
    @Override
    public boolean isScalar()
    {
        // Only the exact shape {1} counts as scalar; {1,1} holds one value but still gets a
        // Dimensions line in the long description.
        return m_Dimensionality.length == 1 && m_Dimensionality[0] == 1;
    }
    @Override
    public String getLongDescription() {
        String s = m_Desc + "\n" + "Type: " + getType();
        if (!isScalar())
            s += "\n" + "Dimensions: " + Arrays.toString(m_Dimensionality);
        return s;
    }
    @Override
    public String toString() {
        return "Name: " + m_Name + "\n" + "Description:\n\t" + getLongDescription();
    }

    @Override
    public String initialStringValue(ISolverParameter param)
    {
        if ( param != null ) {
            try {
                // narrow throws BAD_PARAM when the parameter is not a simple solver parameter.
                // That case is logged and falls through to the default, just as a null parameter
                // does.
                ISimpleSolverParameter ssp = ISimpleSolverParameterHelper.narrow(param);
                return ssp.GetValue().GetStringRepresentation();
            } catch (BAD_PARAM bp) {
                Debug.caught(bp);
            }
        }
        return getDefaultAsString();
    }

    @Override
    public boolean isValid( String value ) {
        // A value counts as valid only when validateValue returns an empty problem list.
        return validateValue( value ).isEmpty();
    }
    /**
     * Default: print value as is
     */
    @Override
    public String getPrintableValue(String value) { return value; }

    protected final String  m_Name;
    protected final String  m_Desc;
    protected final int []  m_Dimensionality;
    protected final int     m_ValueCount;
    private   final boolean m_Deprecated;

    private static final String DEPRECATED = "@deprecated ";
}
