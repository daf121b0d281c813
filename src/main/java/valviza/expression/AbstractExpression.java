package valviza.expression;

/**
 * Partial implementation of common behaviour for {@link Expression} values
 * which leaves abstract:
 * <ul>
 * <li> Formatted string generation {@link #formatAsString}</li>
 * <li> General expression evaluation given a {@link ReferenceEvaluator}
 * as context {@link #calculate}.</li>
 * </ul>
 */
abstract class AbstractExpression implements Expression { 
    @Override
    public String toString() {
        // The simple class name is prefixed for diagnostics. formatAsString alone is the
        // presentation form.
        return  getClass().getSimpleName() + ": " + formatAsString();
    }
}
