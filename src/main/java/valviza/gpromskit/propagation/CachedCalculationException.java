/*
 * Wraps a CalculationException as a leaf expression that rethrows that same stored exception from
 * both calculate and calculateAt, ignoring the evaluator and the index, so a failed calculation
 * can be kept in an expression and replayed.
 */
package valviza.gpromskit.propagation;

import valviza.expression.AbstractLeafExpression;
import valviza.expression.CalculationException;
import valviza.expression.ErrorExpression;
import valviza.expression.ReferenceEvaluator;
import valviza.expression.ScalarValueExpression;
import valviza.expression.ValueExpression;

final class CachedCalculationException extends AbstractLeafExpression implements ErrorExpression {

    public final CalculationException exception;

    CachedCalculationException(CalculationException exception)
    {
        this.exception = exception;
    }

    @Override
    public ValueExpression<Void> calculate(ReferenceEvaluator ignored) throws CalculationException
    {
        throw exception;
    }

    @Override
    public ScalarValueExpression<Void> calculateAt(ReferenceEvaluator ignored, int flatIndex) throws CalculationException
    {
        throw exception;
    }

    @Override
    public String formatAsString() {
        // Shows the exception message in double quotes; a null message prints as "null".
        return '"' + exception.getMessage() + '"';
    }
}
