package valviza.gpromskit.models.solutionparameters;

import java.util.List;

import org.omg.CORBA.BAD_PARAM;

import valviza.gPROMS.IExpression;
import valviza.gPROMS.IExpressionStringConstantNode;
import valviza.gPROMS.IExpressionStringConstantNodeHelper;
import valviza.gPROMS.ISimpleSolverParameter;
import valviza.gPROMS.ISimpleSolverParameterHelper;
import valviza.gPROMS.ISolverParameter;
import valviza.util.Debug;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * SolverParameterString represents parameters whose values are strings. Any string is a valid element,
 * and values are printed within double quote marks.
 *
 */
public class SolverParameterString extends SolverParameterUnbounded {
    /**
     * The default values of this parameter.
     */
    protected String[] m_DefaultValue;

    /**
     * def may be null, meaning no default. Otherwise it needs at least m_ValueCount entries,
     * because they are indexed by position.
     */
    public SolverParameterString(String name, String desc, int[] dim, String[] def) {
        super(name, desc, dim);
        m_DefaultValue = def;
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public String getType() {
        return "string";
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public String getLongDescription() {
        return super.getLongDescription() + "\nDefault value: " + getDefaultAsString();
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

        // Elements are joined with ",", e.g. {"a", "b"} gives "a,b". Entries past m_ValueCount
        // are ignored.
        String retval = m_DefaultValue[0];

        if (!isScalar()) {
            for (int i = 1; i < m_ValueCount; ++i) {
                retval += "," + m_DefaultValue[i];
            }
        }

        return retval;
    }

    /**
     * {@inheritDoc}
     *
     * @param value {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    protected List<Problem> validateSingleValue(String value) {
        // Any string element is accepted, so only the element count checked in validateValue can
        // fail.
        return Problems.none();
    }

    /**
     * Gets the initial string value of the provided parameter -- or, if null is passed, the
     * default value of this parameter.
     *
     * @param param As for any other SolverParameter. This method assumes that param actually
     *              represents a simple solver parameter holding a string constant.
     * @return The string value of param, or the default of this parameter if param is null
     * or does not hold a string constant.
     */
    @Override
    public String initialStringValue(ISolverParameter param) {
        // Both narrows must succeed: first to a simple parameter, then its value to a string
        // constant. Either failure throws BAD_PARAM and falls through to the default.
        if (param != null) {
            try {
                ISimpleSolverParameter ssp = ISimpleSolverParameterHelper.narrow(param);
                IExpression expr = ssp.GetValue();
                IExpressionStringConstantNode strConst = IExpressionStringConstantNodeHelper.narrow(expr);
                return strConst.GetStringValue();
            } catch (BAD_PARAM bp) {
                // We couldn't narrow to a string constant; report it and return the default instead.
                Debug.caught(bp);
            }
        }
        // Also reached when param is null.
        return getDefaultAsString();
    }

    /**
     * {@inheritDoc}
     * For a string parameter, this is surrounded by double quote marks, but is otherwise untouched.
     *
     * @param value {@inheritDoc}
     * @return The given value, within double quote marks.
     */
    @Override
    public String getPrintableValue(String value) {
        // The value is wrapped as is: abc becomes "abc", and its content is not changed.
        return '"' + value + '"';
    }

    /**
     * Compares a single value to the default -- i.e. with the default of the same index.
     *
     * @param value {@inheritDoc}
     * @param index As SolverParameterBase.
     * @return As SolverParameterBase.
     */
    @Override
    protected boolean isSingleValueDefault(String value, int index) {
        // Exact, case-sensitive comparison.
        return m_DefaultValue[index].equals(value);
    }

    @Override
    public boolean hasDefault() {
        return m_DefaultValue != null;
    }
}
