/*
 * Path expressions that can resolve their path to one ordered set.
 */
package valviza.expression;

public interface OSIntrinsic extends PathExpression {
    ScalarOSValue resolveOrderedSet(ReferenceEvaluator refEvaluator) throws CalculationException;
}
