package valviza.gpromskit.unitspec;

import java.util.Enumeration;

import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.unitspec.gen.And;
import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.Problem;

/**
 * Custom implementation of {@link And} which provides an overridden version of
 * {@link #getUserDescription()} which produces html listing of the child constraints
 * if the user description isn't explicitly set.
 */
public class AndImpl extends And {

    /**
     * Returns the description set by the user if this was set, otherwise it
     * combines the description of all its child constraints into an html list.
     */
    @Override
    public String getUserDescription() {

        // null means no description was set. An empty string is returned as is and is not replaced
        // by the generated list.
        String desc = super.getDescription();

        if (desc == null) {

            StringBuilder sb = new StringBuilder();
            sb.append("All of the following must be true: \n<table>");

            // Child descriptions go in unescaped as table cells, so a nested And yields a nested
            // table.
            Enumeration<ConstraintType> en = enumerateConstraint();
            while (en.hasMoreElements()) {
                ConstraintType constraint = en.nextElement();
                sb.append("<tr valign=top><td>&nbsp;&nbsp;&nbsp;*&nbsp;</td><td>");
                sb.append(constraint.getUserDescription());
                sb.append("</td></tr>");
            }

            sb.append("</table>");

            return(sb.toString());

        } else {

            return desc;
        }
    }

    /**
     * Traverses the constraint entries, testing each in turn; the problem of the first
     * constraint that is not met is returned.  If the value meets all constraints,
     * <code>null</code> will be returned.
     * @param value the <code>PMAValue</code> to be checked.
     * @return a Problem that was found with the value, null otherwise
     */
    @Override
    public Problem getProblem(PMAValue value, ExpressionFactory exprFactory, ReferenceEvaluator refEvaluator,
                              ConstraintConverter converter) {
        // Stops at the first failing child, so child order decides which problem is reported and
        // later children are not evaluated. With no children the result is null, meaning
        // satisfied.
        for (ConstraintType constraint : getConstraint()) {

            Problem problem = constraint.getProblem(value, exprFactory, refEvaluator, converter);

            if (problem != null) {
                return problem;
            }
        }
        return null;
    }

    @Override
    public Enumeration<ConstraintType> enumerateConstraint() {
        return super.enumerateConstraint();
    }

    /**
     * Returns true if this node is a distribution, as determined by its first child constraint.
     * @return true if this is a distribution
     */
    @Override
    public boolean isDistributed() {
        // Only the first child is consulted. Whether the other children are distributed is not
        // checked.
        return getConstraint(0).isDistributed();
    }

}
