/*
 * Resolves references to values, either whole or at one flat index.
 */
package valviza.expression;

public interface ReferenceEvaluator {
    ValueExpression<?> evaluate(Reference ref) throws CalculationException;

    ScalarValueExpression<?> evaluateAt(Reference ref, int flatIndex) throws CalculationException;
}
