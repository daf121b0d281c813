package valviza.expression;

/**
 * Represents a binary operator which may be used in a binary operation
 * expression.
 * 
 * Any implementations have two methods required, {@link #calculateArray} and
 * {@link #calculateScalar}. The dimensionality of the inputs is guaranteed to
 * be checked previous to calling either of these methods, i.e.
 * {@link #calculateArray} can assume the dimensionality of both arguments is
 * {@code size}; and {@link #calculateScalar} may assume that both arguments
 * are scalar.
 */
public interface BinaryOperator {
    /**
     * Calculates the results of the binary operation over two array arguments.
     * It may be assumed the dimensionality of the inputs is equal.
     * 
     * @param left First argument
     * @param right Second argument
     * @param size Dimensionality
     * @return Result array
     * @throws CalculationException exceptional condition
     */
    public ValueExpression<?> calculateArray(ValueExpression<?> left, ValueExpression<?> right, int size)
            throws CalculationException;

    /**
     * Calculates the results of the binary operation over scalar arguments.
     * 
     * @param left First argument
     * @param right Second argument
     * @return Result scalar
     * @throws CalculationException exceptional condition
     */
    public ScalarValueExpression<?> calculateScalar(ScalarValueExpression<?> left, ScalarValueExpression<?> right)
            throws CalculationException;
}
