package valviza.expression;

/**
 * Represents any intrinsic expression that has a numeric value accessible as a {@code double}. This includes any
 * expressions with integer or real {@link #isScalar() scalar} values, along with arrays of integer or real values.
 */
public interface NumericValue<T extends Number> extends ValueExpression<T> {

    /**
     * This returns the value at index as a double, whether the stored values are integer or real.
     */
    double getNumericValueAt(int index);

}
