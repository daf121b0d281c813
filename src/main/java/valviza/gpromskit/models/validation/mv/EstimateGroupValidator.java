/*
 * Checks an estimate group's bounds and initial guess, returning an error Problem from
 * Problems.newError when a check fails and null when it passes. Both checks do nothing when the
 * group's value is fixed.
 */
package valviza.gpromskit.models.validation.mv;

import com.google.common.base.Preconditions;

import valviza.gpromskit.models.mv.EstimateGroup;
import valviza.util.Problem;
import valviza.util.Problems;

public class EstimateGroupValidator
{
    /** Not null*/
    private final EstimateGroup m_EstimateGroup;

    public EstimateGroupValidator( EstimateGroup estimateGroup )
    {
        // Fails fast on null, so the checks below can use the group without their own null checks.
        m_EstimateGroup = Preconditions.checkNotNull( estimateGroup );
    }

    /**
     * If the estimate group is not <i>all values fixed</i>, then return an error
     * if the initial guess is outside the bounds (if there are any).
     */
    public Problem validateInitialGuessIsWithinBounds()
    {
        // Inverted bounds are left to validateUpperBoundIsGreaterThanLowerBound, so this check
        // only fires when lower <= upper; e.g. bounds [0 .. 10] with default 12 gives an error,
        // while bounds [10 .. 0] give none here.
        if( !m_EstimateGroup.isValueFixed() &&
             m_EstimateGroup.getLowerBound() <= m_EstimateGroup.getUpperBound() &&
            (m_EstimateGroup.getDefault() < m_EstimateGroup.getLowerBound() ||
             m_EstimateGroup.getDefault() > m_EstimateGroup.getUpperBound() ) )
        {
            return Problems.newError( "The initial guess of " + m_EstimateGroup.getDefault() +
                             " is outside the bounds [" + m_EstimateGroup.getLowerBound() +
                             " .. " + m_EstimateGroup.getUpperBound() + "]" );
        }
        return null;
    }

    public Problem validateUpperBoundIsGreaterThanLowerBound()
    {
        // Equal bounds pass because only a strictly greater lower bound is reported; e.g. lower 5
        // and upper 5 return null.
        if( !m_EstimateGroup.isValueFixed() &&
             m_EstimateGroup.getLowerBound() > m_EstimateGroup.getUpperBound() )
        {
            return Problems.newError( "The lower bound " + m_EstimateGroup.getLowerBound() +
                             " is greater than the upper bound " + m_EstimateGroup.getUpperBound());
        }
        return null;
    }
}
