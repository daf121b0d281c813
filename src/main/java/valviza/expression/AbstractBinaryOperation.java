package valviza.expression;

/**
 * Partial implementation of binary infix operations between two expressions.
 */
public abstract class AbstractBinaryOperation extends AbstractNaryExpression {

    /**
     * Constructor for an abstract binary operation.
     *  
     * @param lhs Left-hand argument
     * @param rhs Right-hand argument
     */
    public AbstractBinaryOperation(Expression lhs, Expression rhs) {
        super(lhs, rhs);
    }
    
    /**
     * Delegates to {@link #getChild} at index 0.
     * 
     * @return Expression at index 0
     */
    public final Expression lhs() {
        return getChild(0);
    }
    
    /**
     * Delegates to {@link #getChild} at index 1.
     * 
     * @return Expression at index 1
     */
    public final Expression rhs() {
        return getChild(1);
    }
    
    /**
     * Convenience method to check that a pair of {@link ValueExpression}s are
     * of equal dimensionality, and whether the pair contains any scalars.
     *
     * @param left LHS expression
     * @param right RHS expression
     * @return Resolved output dimensionality
     * @throws CalculationException on mismatch.
     */
    protected static int checkAndGetSize(ValueExpression<?> left, ValueExpression<?> right)
            throws CalculationException {
        // A scalar operand broadcasts against the other side, so only two non-scalar operands must
        // match. For example, a scalar with a size-5 vector gives 5. When both are scalar, the
        // right-hand size is returned.
        if (left.isScalar()) {
            return right.getSize();
        }
        if (right.isScalar()) {
            return left.getSize();
        }

        final int leftSize = left.getSize();
        final int rightSize = right.getSize();
        // Two non-scalar operands must have identical sizes. Sizes 3 and 4 are rejected, not
        // truncated.
        if (leftSize != rightSize) {
            throw new CalculationException("Dimension mismatch");
        }

        return rightSize;
    }
}
