/*
 * Marker for expressions that a ReferenceEvaluator resolves to values.
 */
package valviza.expression;

public interface Reference extends Expression {
}
