/*
 * Numeric value expression whose elements are Double values.
 */
package valviza.expression;

public interface RealValue extends NumericValue<Double> {
}
