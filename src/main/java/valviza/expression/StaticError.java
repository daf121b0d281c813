package valviza.expression;

import javax.annotation.concurrent.Immutable;

/**
 * This <code>Expression</code> class represents a ValueExpression error.
 *
 * <p>It is a leaf object as far as recalculation is concerned.  When it is evaluated, a
 * <code>CalculationException</code> carrying the error message is thrown.
 */
@Immutable
public class StaticError
    extends AbstractLeafExpression
    implements ErrorExpression
{
    /**
     * May be null. It is then shown as "null" in toString and formatAsString.
     */
    private final String m_Message;

    public StaticError(String message) {
        m_Message = message;
    }

    @Override
    public String toString() {
        return "Error: " + m_Message;
    }

    /**
     * Never yields a value. Every evaluation path throws with the stored message.
     */
    @Override
    public ValueExpression<Void> calculate(ReferenceEvaluator refEvaluator) throws CalculationException {
        throw new CalculationException(m_Message);
    }

    @Override
    public ScalarValueExpression<Void> calculateAt(ReferenceEvaluator refEvaluator, int flatIndex) throws CalculationException {
        throw new CalculationException(m_Message);
    }

    /**
     * Braces mark the error in formatted output, so "bad" gives "{bad}".
     */
    @Override
    public String formatAsString() {
        return "{" + m_Message + "}";
    }
    
}
