package valviza.expression;

import javax.annotation.concurrent.Immutable;

/**
 * Shared base for single-valued results. Size is always 1 and any index gives the same value.
 */
@Immutable
public abstract class ScalarValueExpression<T>
    extends AbstractLeafExpression
    implements ValueExpression<T>
{    
    /**
     * {@inheritDoc}
     *
     * @return Always returns {@code true}.
     */
    @Override
    public final boolean isScalar() {
        return true;
    }

    /**
     * Implementations must accept any index, including the -1 passed by callers such as
     * getNumericValue, and return the one value.
     */
    @Override
    public abstract T getValueAt(int index);
    
    @Override
    public final int getSize() {
        return 1;
    }
    
    @Override
    public abstract boolean equals(Object obj);
    
    @Override
    public abstract int hashCode();
    
    /**
     * {@inheritDoc}
     * 
     * @return Always returns {@code this}, since {@code ValueExpression}s are always immutable.
     */
    @Override
    public final ScalarValueExpression<T> calculateAt(int flatIndex) {
        return this;
    }

    /**
     * {@inheritDoc}
     * 
     * @return Always returns {@code this}, since {@code ValueExpression}s are always immutable.
     */
    @Override
    public final ScalarValueExpression<T> calculate(ReferenceEvaluator refEvaluator) {
        // Uses -1 because the index is ignored here.
        return calculateAt(-1);
    }

    /**
     * {@inheritDoc}
     * 
     * @return Always returns {@code this}, since {@code ValueExpression}s are always immutable.
     */
    @Override
    public final ScalarValueExpression<T> calculateAt(ReferenceEvaluator refEvaluator, int flatIndex) {
        // A scalar Expression<T> is unchanged by recalculation, as it does not contain any Reference objects.
        return calculateAt(-1);
    }

}
