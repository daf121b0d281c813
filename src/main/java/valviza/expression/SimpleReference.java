package valviza.expression;

import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

/**
 * A simple Reference object that contains a key as a property of type K. For evaluation
 * purposes, this reference itself is passed to the {@code ReferenceEvaluator}.
 *
 * @param <K> the type of the key
 */
@Immutable
public class SimpleReference<K>
    extends AbstractLeafExpression
    implements Reference
{
    /**
     * Never null, which is enforced in the constructor.
     */
    private final K m_Key;

    public SimpleReference(K key) {
        // A null key throws NullPointerException here instead of later in formatAsString.
        m_Key = Preconditions.checkNotNull(key);
    }

    /**
     * Gives the reference object itself to the evaluator, so the evaluator finds the value through
     * this reference and its key.
     */
    @Override
    public ValueExpression<?> calculate(ReferenceEvaluator evaluator) throws CalculationException {
        return evaluator.evaluate(this);
    }

    @Override
    public ScalarValueExpression<?> calculateAt(ReferenceEvaluator evaluator, int flatIndex) throws CalculationException {
        return evaluator.evaluateAt(this, flatIndex);
    }

    @Override
    public String formatAsString() {
        return m_Key.toString();
    }

    public K getKey() {
        return m_Key;
    }
}
