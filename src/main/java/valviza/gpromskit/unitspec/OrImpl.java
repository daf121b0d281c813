/*
 * Combines child constraints with a logical or. A value passes as soon as any child reports no
 * problem; children are tried in order and checking stops at the first that passes. When none
 * pass, the error lists every child's description in a small HTML table. The same table, worded
 * with "must" instead of "should", is the default user description.
 */
package valviza.gpromskit.unitspec;

import java.util.Enumeration;

import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.Or;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.Problem;
import valviza.util.Problems;

public class OrImpl extends Or {

    private boolean check(PMAValue value,
            ExpressionFactory exprFactory, ReferenceEvaluator refEvaluator, ConstraintConverter converter) {
        // With no children the loop never runs, so the value fails.
        for (ConstraintType constraint : getConstraint()) {
            // Any non-null problem, even a warning, counts as that clause failing. The children's
            // own problems are not passed on.
            if (constraint.getProblem(value, exprFactory, refEvaluator, converter) == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getUserDescription() {
        String desc = super.getDescription();
        if (desc == null) {
            return getMessage("must");
        }
        return desc;
    }

    @Override
    public Problem getProblem(PMAValue value,
            ExpressionFactory exprFactory, ReferenceEvaluator refEvaluator, ConstraintConverter converter) {
        if (check(value, exprFactory, refEvaluator, converter)) {
            return null;
        }
        return Problems.newError(getMessage("should"));
    }

    private String getMessage(String sense) {
        StringBuilder sb = new StringBuilder();
        // Example: children described as "x > 0" and "y > 0" give the heading, then a table with
        // one bulleted row per child.
        sb.append("One of the following clauses ").append(sense).append(" be true:\n<table>");
        Enumeration<ConstraintType> en = enumerateConstraint();
        while (en.hasMoreElements()) {
            ConstraintType constraint = en.nextElement();
            sb.append("<tr valign=top><td>&nbsp;&nbsp;&nbsp;*&nbsp;</td><td>").
                    append(constraint.getUserDescription()).append("</td></tr>");
        }
        sb.append("</table>");
        return sb.toString();
    }

    @Override
    public Enumeration<ConstraintType> enumerateConstraint() {
        return super.enumerateConstraint();
    }

    @Override
    public boolean isDistributed() {
        // Only the first child decides whether the whole or-constraint is treated as distributed.
        return getConstraint(0).isDistributed();
    }
}
