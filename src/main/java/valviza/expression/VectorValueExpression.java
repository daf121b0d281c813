/*
 * Base for vector values, which are never scalar and never change on recalculation. Subclasses
 * supply the size, element access and a per-index scalar. The base handles text formatting and
 * routes evaluator-based calls to those methods without using the evaluator.
 */
package valviza.expression;

import javax.annotation.concurrent.Immutable;

@Immutable
public abstract class VectorValueExpression<T>
    extends AbstractLeafExpression
    implements ValueExpression<T>
{
    /**
     * {@inheritDoc}
     *
     * @return Always returns {@code false}.
     */
    @Override
    public final boolean isScalar() {
        return false;
    }

    @Override
    public abstract T getValueAt(int index);
    
    @Override
    public abstract boolean equals(Object obj);
    
    @Override
    public abstract int hashCode();

    /**
     * With elements 1 and 2 this yields "[ 1, 2 ]". Each element is appended through its own
     * toString, and an empty vector gives "[  ]".
     */
    @Override
    public String formatAsString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("[ ");
        String sep = "";
        for (int i = 0, size = getSize();i < size;++i) {
            sb.append(sep).append(getValueAt(i));
            sep = ", ";
        }
        sb.append(" ]");
        
        return sb.toString();
    }
    
    /**
     * {@inheritDoc}
     * 
     * @return Always returns {@code this}, since {@code ValueExpression}s are always immutable.
     */
    @Override
    public final VectorValueExpression<T> calculate(ReferenceEvaluator refEvaluator) {
        // The evaluator is ignored, since a vector value holds no references to resolve.
        return this;
    }

    /**
     * {@inheritDoc}
     * 
     * @return The scalar element at {@code flatIndex}.
     */
    @Override
    public final ScalarValueExpression<T> calculateAt(ReferenceEvaluator refEvaluator, int flatIndex) {
        // Delegates to the subclass's calculateAt(int), which extracts one element as a scalar.
        // The evaluator is unused.
        return calculateAt(flatIndex);
    }

}
