package valviza.expression;

import javax.annotation.concurrent.Immutable;

/**
 * Intrinsic over an ordered set that also has child argument expressions and evaluates to a single
 * scalar.
 */
@Immutable
public abstract class AbstractNaryOSIntrinsic extends AbstractNaryExpression implements OSIntrinsic {

    /** Reference to ordered set range over which the expression is evaluated. */
    protected final PathReference m_OrderedSetReference;
    
    /**
     * Creates a new intrinsic over the given ordered set with child arguments.
     * 
     * @param orderedSetPath Input ordered set
     * @param arguments Child expressions
     */
    public AbstractNaryOSIntrinsic(PathReference orderedSetPath, Expression... arguments) {
        super(arguments);
        // The ordered-set reference is kept apart from the children, so replaceAll and
        // containsReference never reach it.
        m_OrderedSetReference = orderedSetPath;
    }
    
    @Override
    public ScalarOSValue resolveOrderedSet(ReferenceEvaluator refEval) throws CalculationException {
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
        return m_OrderedSetReference.getPath();
    }
}
