package valviza.expression;

import javax.annotation.concurrent.Immutable;

/**
 * Partial implementation of unary {@link valviza.expression.OSIntrinsic}.
 */
@Immutable
public abstract class AbstractLeafOSIntrinsic extends AbstractLeafExpression implements OSIntrinsic {

    /** Reference to ordered set range over which the expression is evaluated. */
    protected final PathReference m_OrderedSetReference;
    
    /**
     * Creates a new leaf intrinsic over the given ordered set.
     * 
     * @param orderedSetPath Input ordered set
     */
    public AbstractLeafOSIntrinsic(PathReference orderedSetPath) {
        m_OrderedSetReference = orderedSetPath;
    }

    @Override
    public ScalarOSValue resolveOrderedSet(ReferenceEvaluator refEval) throws CalculationException {
        // Throws CalculationException if the reference does not evaluate to a ScalarOSValue.
        return Expressions.checkAndCast(ScalarOSValue.class, m_OrderedSetReference.calculate(refEval));
    }

    @Override
    public final ScalarValueExpression<?> calculateAt(ReferenceEvaluator refEval, int flatIndex) throws CalculationException {
        // The index is ignored: every position yields the same scalar as a full calculate.
        return calculate(refEval);
    }
    
    @Override
    public abstract ScalarValueExpression<?> calculate(ReferenceEvaluator refEvaluator) throws CalculationException;
    
    @Override
    public valviza.expression.GenericPath getPath() {
        // The path reported is the ordered set's path. This reference is not a child, so tree
        // walks over getChildren never visit it.
        return m_OrderedSetReference.getPath();
    }
}
