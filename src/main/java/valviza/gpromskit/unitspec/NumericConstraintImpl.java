/*
 * Checks that a scalar value lies within optional minimum and maximum bounds, and builds a
 * readable description of those bounds. The actual comparison is handed to a
 * NumericConstraintValidator created for each checked value. Array values are rejected with an
 * error, and the constraint reports itself as not distributed.
 */
package valviza.gpromskit.unitspec;

import javax.annotation.Nullable;

import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.unitspec.gen.NumericConstraint;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.Problem;
import valviza.util.Problems;

public class NumericConstraintImpl extends NumericConstraint {

    public NumericConstraintImpl() {
    }

    /**
     * Either bound may be null, which leaves that side unbounded.
     */
    public NumericConstraintImpl(@Nullable String min, @Nullable String max) {
        setMin(min);
        setMax(max);
    }

    @Override
    public String getUserDescription() {
        String desc = super.getDescription();
        if (desc == null) {
            StringBuilder sb = new StringBuilder();
            String min = getMin();
            String max = getMax();
            sb.append("The value must be a number");
            // Example: min "0" and max "10" gives "The value must be a number between 0 and 10.";
            // only max "5" gives "The value must be a number less than 5."; no bounds gives "The
            // value must be a number."
            if (min != null && max != null) {
                sb.append(" between ").append(getMin()).append(" and ").
                        append(getMax());
            } else if (min != null) {
                sb.append(" greater than ").append(getMin());
            } else if (max != null) {
                sb.append(" less than ").append(getMax());
            }
            sb.append('.');
            return sb.toString();
        }
        return desc;
    }

    @Override
    public Problem getProblem(PMAValue value, ExpressionFactory exprFactory,
            ReferenceEvaluator refEvaluator, ConstraintConverter converter) {
        if (!value.isScalar()) {
            // this should be a distributed constraint
            return Problems.newError("Unexpected array value");
        }
        // Because a new validator is built on every call, both bound expressions are evaluated
        // again with the evaluator and converter passed in this time.
        NumericConstraintValidator validator = new NumericConstraintValidator(
                this, exprFactory, refEvaluator, converter);
        return validator.validate(
                value.getScalarValue());
    }

    @Override
    public boolean isDistributed() {
        return false;
    }
}
