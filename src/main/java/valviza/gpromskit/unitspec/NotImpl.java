/*
 * Negates a single child constraint. A value passes only when the child reports a problem, and
 * fails with an error naming the child's description when the child reports none. Both the default
 * description and the distributed flag come from the first child.
 */
package valviza.gpromskit.unitspec;

import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.Not;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.Problem;
import valviza.util.Problems;

public class NotImpl extends Not {

    @Override
    public String getUserDescription() {
        String desc = super.getDescription();
        if (desc == null) {
            // An explicit description takes precedence over this generated wording.
            return "The following must not be true: " + getConstraint(0).getUserDescription();
        }
        return desc;
    }

    @Override
    public Problem getProblem(PMAValue value, ExpressionFactory exprFactory,
            ReferenceEvaluator refEvaluator, ConstraintConverter converter) {
        ConstraintType child = getConstraint(0);
        // Only the presence of the child's problem matters, not its content. A warning from the
        // child therefore also counts as the child failing.
        Problem problem = child.getProblem(value, exprFactory, refEvaluator, converter);
        // invert the problem
        return problem != null ? null :
                Problems.newError("The following should be false: "
                        + child.getUserDescription());
    }

    @Override
    public boolean isDistributed() {
        return getConstraint(0).isDistributed();
    }

}
