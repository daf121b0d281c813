/*
 * Evaluates a numeric constraint's bounds once, at construction, and then compares values against
 * them as doubles. validate returns null when the value is within the bounds. It returns an
 * OutOfBoundsProblem with the formatted value and bounds when the value is outside. If reading the
 * value or a bound as a number throws a ProblemException, it returns the problem carried by that
 * exception. Only the bounds pass through the constraint converter; the checked value does not.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.unitspec.gen.NumericConstraint;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.util.Problem;
import valviza.util.ProblemException;

/**
 * Implements the validation logic for {@link NumericConstraint}s.
 */
class NumericConstraintValidator {

    private static final String LESS_THAN_MIN_MSG =
            "The specified value (%s) is less than the stipulated minimum (%s)";
    private static final String GREATER_THAN_MAX_MSG =
            "The specified value (%s) is greater than the stipulated maximum (%s)";
    private final ExpressionFactory m_ExpressionFactory;
    private final ReferenceEvaluator m_ReferenceEvaluator;
    /**
     * Null when the constraint has no minimum, in which case the lower check is skipped; m_Max
     * follows the same rule.
     */
    @Nullable private final Constraints.EvaluatedNumericExpression m_Min;
    @Nullable private final Constraints.EvaluatedNumericExpression m_Max;

    public NumericConstraintValidator(NumericConstraint numericConstraint,
            ExpressionFactory expressionFactory, ReferenceEvaluator referenceEvaluator,
            ConstraintConverter constraintConverter) {
        m_ExpressionFactory = Preconditions.checkNotNull(expressionFactory);
        m_ReferenceEvaluator = Preconditions.checkNotNull(referenceEvaluator);
        Preconditions.checkNotNull(constraintConverter);
        m_Min = evaluate(numericConstraint.getMin(), constraintConverter);
        m_Max = evaluate(numericConstraint.getMax(), constraintConverter);
    }

    @Nullable public Problem validate(String value) {
        Constraints.EvaluatedNumericExpression actual = Constraints.evaluate(value, m_ExpressionFactory,
                m_ReferenceEvaluator);
        try {
            double actualValue = actual.getValueAsDouble();
            // Bounds are inclusive, so a value equal to the minimum or maximum passes. Example:
            // with min 0 and max 10, the value 12 gets the greater-than message and 10 returns
            // null.
            if (m_Min != null && actualValue < m_Min.getValueAsDouble()) {
                return new OutOfBoundsProblem(String.format(LESS_THAN_MIN_MSG, actual.formatAsString(),
                        m_Min.formatAsString()), createInfo(actual));
            } else if (m_Max != null && actualValue > m_Max.getValueAsDouble()) {
                return new OutOfBoundsProblem(String.format(GREATER_THAN_MAX_MSG, actual.formatAsString(),
                        m_Max.formatAsString()), createInfo(actual));
            } else {
                return null;
            }
        } catch (ProblemException px) {
            // Failures in reading the value or a bound are returned as problems instead of
            // propagating.
            return px.getProblem();
        }
    }

    @Nullable private Constraints.EvaluatedNumericExpression evaluate(@Nullable String value,
            ConstraintConverter constraintConverter) {
        // A missing bound stays null instead of being evaluated.
        return value == null ? null
                : Constraints.evaluate(value, m_ExpressionFactory, m_ReferenceEvaluator, constraintConverter);
    }

    private OutOfBoundsProblemInfo createInfo(Constraints.EvaluatedNumericExpression actual) {
        // Absent bounds are recorded as empty strings, because OutOfBoundsProblemInfo rejects
        // null.
        return new OutOfBoundsProblemInfo(actual.formatAsString(),
                m_Min == null ? "" : m_Min.formatAsString(),
                m_Max == null ? "" : m_Max.formatAsString());
    }

}
