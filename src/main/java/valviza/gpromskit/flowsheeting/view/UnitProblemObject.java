package valviza.gpromskit.flowsheeting.view;

import com.google.common.collect.ComparisonChain;

import valviza.gpromskit.models.UnitElement;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * Encapsulates problem contained in a unit.
 *
 */
class UnitProblemObject extends ProblemObject<UnitProblemObject>
{
    /** Unit referenced by this problem. */
    private final UnitElement m_Unit;

    /**
     * @param problem The problem.
     * @param unit referenced by this problem.
     */
    UnitProblemObject(Problem problem, UnitElement unit)
    {
        super(problem);
        m_Unit = unit;
    }

    /** @return unit referenced by this problem. */
    UnitElement getUnit()
    {
        return m_Unit;
    }

    /** {@inheritDoc} */
    @Override
    public int compareTo(UnitProblemObject other)
    {
        // Orders by severity first, then message, then unit. Problems of equal severity and
        // message are then grouped by unit, and UnitElement must be Comparable for this to
        // compile.
        return ComparisonChain.start().compare(getProblem(), other.getProblem(), Problems.SEVERITY_SORTER)
                .compare(getProblem().getMessage(), other.getProblem().getMessage()).compare(getUnit(), other.getUnit()).result();
    }
}
