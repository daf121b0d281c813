package valviza.expression;

/**
 * Special sub-interface of {@link valviza.expression.Expression}
 * which cannot be evaluated.
 */
public interface ErrorExpression extends Expression {

    /**
     * Void leaves no usable value type, so evaluation cannot produce a real value.
     */
    @Override
    ValueExpression<Void> calculate(ReferenceEvaluator refEvaluator) throws CalculationException;
   
    @Override
    ScalarValueExpression<Void> calculateAt(ReferenceEvaluator refEvaluator, int flatIndex) throws CalculationException;

}
