package valviza.gpromskit.unitspec;

import javax.annotation.Nullable;

import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.expression.ScalarNumericValue;
import valviza.expression.ValueExpression;
import valviza.gpromskit.propagation.HtmlCalculationException;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.util.Problem;
import valviza.util.ProblemException;
import valviza.util.Problems;
import valviza.util.SimpleHtmlProblem;

/**
 * Helper utility for working with constraints in the Unit Specification or UMS files.
 */
public final class Constraints {

    private Constraints() {
    }

    /**
     * A numeric constraint, successfully evaluated.
     */
    private static class SuccessfullyEvaluatedNumericExpression implements EvaluatedNumericExpression {
        private final String m_StringRepresentation;
        private final ScalarNumericValue<?> m_Value;
        
        public SuccessfullyEvaluatedNumericExpression(final String string, final ScalarNumericValue<?> value) {
            m_StringRepresentation = string;
            m_Value = value;
        }
        
        @Override
        public ScalarNumericValue<?> getValue() {
            return m_Value;
        }
        
        @Override
        public double getValueAsDouble() {
            return m_Value.getNumericValue();
        }

        @Override
        public String formatAsString() {
            return m_StringRepresentation;
        }
    }

    /**
     * A constraint whose evaluation failed; accessing its value throws the recorded problem.
     */
    private static class EvaluationFailure implements EvaluatedNumericExpression {
        private final String m_Expression;
        private final Problem m_Problem;

        public EvaluationFailure(final String expression, final Problem problem) {
            m_Expression = expression;
            m_Problem = problem;
        }
        
        @Override
        public ScalarNumericValue<?> getValue() throws ProblemException {
            // Each call throws a new exception wrapping the same recorded problem.
            throw new ProblemException(m_Problem);
        }

        @Override
        public double getValueAsDouble() throws ProblemException {
            throw new ProblemException(m_Problem);
        }

        @Override
        public String formatAsString() {
            // The raw expression text, so a failed constraint can still be displayed.
            return m_Expression;
        }
    }

    public interface EvaluatedNumericExpression {

        /**
         * Get the value as a ScalarNumericValue.
         * @throws ProblemException on failure.
         */
        ScalarNumericValue<?> getValue() throws ProblemException;

        /**
         * Get the value as a numeric scalar, throws ProblemException if value expression by definition does not
         * represent a single double-precision number.
         * @throws ProblemException on failure.
         */
        double getValueAsDouble() throws ProblemException;

        String formatAsString();
    }

    /**
     * Parse and evaluate the constraint expression from the unit spec.  This will not apply any conversions.
     * @param originalExpression The expression from the unit specification
     * @param factory An instance of {@link ExpressionFactory} used to parse the expression string
     * @param evaluator An instance of {@link ReferenceEvaluator} used to resolve references to path elements
     * @return The {@link EvaluatedNumericExpression}
     */
    public static EvaluatedNumericExpression evaluate(
        final String originalExpression,
        final ExpressionFactory factory,
        final ReferenceEvaluator evaluator)
    {
        // The identity converter applies no unit conversion.
        return evaluate(originalExpression, factory, evaluator, new IdentityConstraintConverter());    
    }

    /**
     *  Parse and evaluate the constraint expression from the unit spec.  The specified converter will be used to
     *  transform the result to the selected UOM.
     * @param originalExpression The expression from the unit specification
     * @param factory An instance of {@link ExpressionFactory} used to parse the expression string
     * @param refEvaluator An instance of {@link ReferenceEvaluator} used to resolve references to path elements
     * @param converter used to transform the value to the selected UOM, if it is of type number
     * @return The {@link EvaluatedNumericExpression}
     */
    public static EvaluatedNumericExpression evaluate(
        final String originalExpression,
        final ExpressionFactory factory,
        final ReferenceEvaluator refEvaluator,
        final ConstraintConverter converter)
    	{
        // Parsing is outside the try, so its exceptions are not turned into failures. A null parse
        // result is reported as non-numeric.
        final Expression expression = factory.parseExpression(originalExpression);
        try {
            return calculateAndFormat(originalExpression, expression, refEvaluator, converter);
        } catch (final HtmlCalculationException e) {
            // HTML calculation messages become an HTML problem, and other calculation failures
            // become plain warnings. A ProblemException keeps its own problem, so a non-numeric
            // result stays an error.
            return new EvaluationFailure(originalExpression,
                new SimpleHtmlProblem(Problem.Severity.WARNING, e.getMessage()));
        } catch (final CalculationException e) {
            return new EvaluationFailure(originalExpression, Problems.newWarning(e.getMessage()));
        } catch (final ProblemException e) {
            return new EvaluationFailure(originalExpression, e.getProblem());
        }
    }

    private static EvaluatedNumericExpression calculateAndFormat(
        final String expressionAsString,
        @Nullable final Expression expression,
        final ReferenceEvaluator refEvaluator,
        final ConstraintConverter converter)
            throws CalculationException, ProblemException
    {
        if (expression == null) {
            throw notNumeric(expressionAsString);
        }
        final ValueExpression<?> value = expression.calculate(refEvaluator);
        // A vector or non-numeric result is reported as an error, not a warning.
        if (!isScalarAndNumeric(value)) {
            throw notNumeric(expressionAsString);
        }
        final ScalarNumericValue<?> calculated = (ScalarNumericValue<?>)value;
        // May throw ProblemException, for example the overflow warning from
        // DefaultConstraintConverter, which becomes an EvaluationFailure.
        final ScalarNumericValue<?> converted = converter.convert(calculated);
        final String formatted = formatEvaluatedExpression(expressionAsString, expression, calculated, converted);
        return new SuccessfullyEvaluatedNumericExpression(formatted, converted);
    }

    private static boolean isScalarAndNumeric(final ValueExpression<?> value) {
        return value.isScalar() && value.getType().isNumeric();
    }

    private static ProblemException notNumeric(final String expression) {
        return Problems.newErrorException("'" + expression + "' is not numeric");   
    }

    private static String formatEvaluatedExpression(
        final String originalExpressionAsString,
        final Expression originalExpression,
        final  ScalarNumericValue<?> calculated,
        final ScalarNumericValue<?> converted)
    {
        if (originalExpression instanceof ValueExpression) {
            // A literal keeps its original text only when the converter returned the very same
            // instance; otherwise the converted value is shown. A computed expression such as
            // "2*3" shows "2*3 = " followed by the converted value.
            return calculated == converted? originalExpressionAsString : converted.formatAsString();
        } else {
            return originalExpressionAsString + " = " + converted.formatAsString();
        }
    }
}
