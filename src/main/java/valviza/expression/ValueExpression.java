package valviza.expression;

/**
 * An interface to represent the result of a calculated Expression.  A ValueExpression may be
 * Scalar or Vector.  Regardless of Shape, it is an Expression with no Sub-Expressions.
 *
 * @param <T> the type of the contained values
 */
public interface ValueExpression<T> extends Expression {

    /**
     * Vectors take indexes 0 to getSize()-1, while scalars ignore the index.
     */
    T getValueAt(int index);
    
    boolean isScalar();
    
    /**
     * Always 1 for scalars, and the element count for vectors.
     */
    int getSize();
    
    /**
     * Returns the element at flatIndex as a scalar. Scalars return themselves for any index.
     */
    ScalarValueExpression<T> calculateAt(int flatIndex) throws IndexOutOfBoundsException;
    
    /** @inheritDoc */
    @Override
    ValueExpression<T> calculate(ReferenceEvaluator evaluator);

    /** @inheritDoc */
    @Override
    ScalarValueExpression<T> calculateAt(ReferenceEvaluator evaluator, int flatIndex) throws IndexOutOfBoundsException;
    
    ExpressionType getType();
}
