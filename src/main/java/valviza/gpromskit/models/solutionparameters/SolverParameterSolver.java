package valviza.gpromskit.models.solutionparameters;

import com.google.common.collect.ImmutableSortedSet;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.omg.CORBA.BAD_PARAM;

import valviza.gPROMS.ISolverParameter;
import valviza.gPROMS.ISolverSolverParameter;
import valviza.gPROMS.ISolverSolverParameterHelper;
import valviza.gpromskit.models.common.SolverType;
import valviza.util.Debug;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * SolverParameterSolver is used to represent parameters that take solvers. As such, these parameters have
 * a solver type, and a default solver name.
 *
 */
public class SolverParameterSolver extends SolverParameterUnbounded {
    /**
     * The specific solver type of this parameter.
     */
    protected SolverType m_SolverType;

    /**
     * Gets the SolverType of this parameter.
     *
     * @return The solver type of this parameter.
     */
    public SolverType getSolverType() {
        return m_SolverType;
    }

    /**
     * The default solver name of this parameter.
     */
    protected String m_DefaultName;

    /**
     * Get the name of the default solver to use.
     */
    public String getDefaultName() {
        return m_DefaultName;
    }

    /**
     * Constructs a new gPROMS solver-type parameter.
     *
     * @param name       The parameter's name.
     * @param desc       The description for that parameter
     * @param dimension  The dimensionality of that parameter
     * @param solverType The solver type value of that parameter.
     * @param defaultVal The default solver name for that parameter.
     */
    public SolverParameterSolver(String name, String desc, int[] dimension, int solverType, String defaultVal) {
        // The int code is converted with SolverType.fromInt, then handled like the SolverType
        // constructor.
        this(name, desc, dimension, SolverType.fromInt(solverType), defaultVal);
    }

    /**
     * Constructs a new gPROMS solver-type parameter.
     *
     * @param name       The parameter's name.
     * @param desc       The description for that parameter
     * @param dimension  The dimensionality of that parameter
     * @param solverType The solver type of that parameter.
     * @param defaultVal The default solver name for that parameter.
     */
    public SolverParameterSolver(String name, String desc, int[] dimension, SolverType solverType, String defaultVal) {
        super(name, desc, dimension);
        m_SolverType = solverType;
        m_DefaultName = defaultVal;
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public String getType() {
        return "solver";
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public String getLongDescription() {
        // Built from m_Desc rather than super.getLongDescription(), so the Type line carries the
        // solver type's name, and Dimensions appears only when the parameter is not scalar.
        String s = m_Desc;

        s += "\nType: " + m_SolverType.getName();

        if (!isScalar()) {
            s += "\nDimensions: " + Arrays.toString(m_Dimensionality);
        }

        s += "\nDefault value: " + getDefaultAsString();

        s += "\nAllowed values: ";

        // The list of allowed values is a comma-separated list, but it uses [] characters around the ends.
        // We need to strip those off.
        String allowed = SolverSpecification.getSolversOfType(m_SolverType).toString();
        // An empty set prints as "[]", which is 2 characters. Any non-empty list is at least 3,
        // e.g. "[A]" trims to "A".
        if (allowed.length() < 3) {
            s += "<none>";
        } else {
            s += allowed.substring(1, allowed.length() - 1);
        }

        return s;
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public String getDefaultAsString() {
        // With no parameter to query, this falls back to the default solver.
        return initialStringValue((ISolverSolverParameter) null);
    }

    /**
     * Gets the initial string value of the provided parameter -- or, if null is passed, the
     * default value of this parameter.
     *
     * @param param As for any other SolverParameter. This method assumes that param actually
     *              represents a solver parameter. If it does not, or if param is null, the
     *              default is returned instead.
     * @return The name of the solver, or the default solver name.
     */
    @Override
    public String initialStringValue(ISolverParameter param) {
        ISolverSolverParameter ssp = null;
        try {
            // Narrowing a parameter that is not a solver parameter throws BAD_PARAM. ssp then
            // stays null and the default is used.
            ssp = ISolverSolverParameterHelper.narrow(param);
        } catch (BAD_PARAM bp) {
            // Leave ssp null, and defer to initialStringValue(ISolverSolverParameter).
        }

        // ssp's static type is ISolverSolverParameter, so this calls the private overload rather
        // than recursing into this method.
        return initialStringValue(ssp);
    }

    private String correctCase(String value) {
        // Returns the spelling from the solver list for a case-insensitive match. A name with no
        // match is returned unchanged.
        Iterator<String> solvers = SolverSpecification.getSolversOfType(m_SolverType).iterator();
        while (solvers.hasNext()) {
            String next = solvers.next();
            if (next.equalsIgnoreCase(value)) {
                return next;
            }
        }
        return value;
    }

    private String initialStringValue(ISolverSolverParameter param) {

        if (param != null) {
            // A value read from param is recased to the listed spelling before it is returned.
            return correctCase(param.GetSolverSpecification().GetSolverName());
        }

        // Prefer the declared default solver name.
        String value = m_DefaultName;
        if (isValid(value)) {
            return value;
        }

        // Failing that, use the default solver of this solver type.
        value = m_SolverType.getDefaultSolver();
        if (isValid(value)) {
            return value;
        }

        // Otherwise, take the first valid solver of the right type.
        Iterator<String> solverIterator = SolverSpecification.getSolversOfType(m_SolverType).iterator();
        while (solverIterator.hasNext()) {
            value = solverIterator.next();
            if (isValid(value)) {
                return value;
            }
        }

        // Reached only when the declared default, the type's default and every listed solver fail
        // isValid. An empty string is returned, never null.
        Debug.warn("No solver exists of type " + m_SolverType.getName());
        return "";
    }

    /**
     * {@inheritDoc}
     * Validation of solver parameters checks the following constraints:
     * * The entered solver must have suitable sub-solvers available.
     * * The entered value must be the name of an available solver of the required type.
     *
     * @param value {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    protected List<Problem> validateSingleValue(String value) {
        // The sub-solver check runs first, so an unsatisfiable solver gets that message even if it
        // is also of the wrong type.
        if (SolverSpecification.isUnsatisfiableSolver(value)) {
            return Problems.singleError("The solver " + value + " cannot be used due to a lack of suitable sub-solvers.");
        } else if (!SolverSpecification.getSolversOfType(m_SolverType).contains(value)) {
            return Problems.singleError("The value " + value + " is not a solver of the required type, or is unavailable.");
        }

        return Problems.none();
    }

    /**
     * {@inheritDoc}
     * As for string parameters, the printable value is the input value with quote marks on each end.
     *
     * @param value The value to return
     * @return {@inheritDoc}
     */
    @Override
    public String getPrintableValue(String value) {
        return '"' + value + '"';
    }

    /**
     * Compares the value to the default -- i.e. the default solver name of this parameter.
     *
     * @param value {@inheritDoc}
     * @param index As SolverParameterBase.
     * @return As SolverParameterBase.
     */
    @Override
    protected boolean isSingleValueDefault(String value, int index) {
        // Every index is compared with the one resolved default. That default may come from the
        // solver type or the solver list, not only m_DefaultName. The comparison is
        // case-sensitive.
        return value.equals(getDefaultAsString());
    }

    @Override
    public boolean hasDefault() {
        // Always true, so validateValue never takes its empty-value shortcut, and isDefault never
        // compares against the empty string.
        return true;
    }

    /**
     * Lists solvers of this type for a value node, leaving out solvers already chosen by the
     * enclosing value nodes.
     */
    public ImmutableSortedSet<String> getPossibleValues(SPETree.SPEValueNode value) {
        // Exclude the solvers already chosen by the enclosing value nodes.
        Set<String> values = SolverSpecification.getSolversOfType(m_SolverType);
        // The walk climbs while ancestors are value nodes. The first ancestor that is not a value
        // node ends it.
        for (SPETree.SPENode parentNode = (SPETree.SPENode) value.getParent();
             parentNode instanceof SPETree.SPEValueNode;
             parentNode = (SPETree.SPENode) parentNode.getParent()) {
            // This removes from the set returned by getSolversOfType, so that set must be one the
            // caller may change.
            values.remove(parentNode.getValue());
        }
        // A case-insensitive sorted copy: names that differ only in case collapse into one.
        return ImmutableSortedSet.copyOf(String.CASE_INSENSITIVE_ORDER, values);
    }

}
