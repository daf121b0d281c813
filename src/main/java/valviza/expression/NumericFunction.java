/*
 * Expression node that applies one NumericFunctionOperation to the value of its single child. Both
 * calculate and calculateAt evaluate the child first, whole or at one flat index, and then pass
 * the result to the operation, which checks that it is numeric.
 */
package valviza.expression;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

import javax.annotation.concurrent.Immutable;

/**
 * Intrinsic function that accepts a single value of INTEGER or REAL type and returns either an INTEGER or REAL result.
 */
@Immutable
public final class NumericFunction extends AbstractNaryExpression {

    private final NumericFunctionOperation m_Op;

    public NumericFunction(NumericFunctionOperation op, Expression arg) {
        super(ImmutableList.of(arg));
        m_Op = op;
    }

    @Override
    public String formatAsString() {
        // Renders the constant name around the child's text, for example SQRT(x).
        return m_Op.name() + '(' + getChild(0).formatAsString() + ')';
    }

    @Override
    public ValueExpression<?> calculate(ReferenceEvaluator refEvaluator) throws CalculationException {
        ValueExpression<?> arg = getChild(0).calculate(refEvaluator);
        return m_Op.calculate(arg);
    }

    @Override
    public ScalarValueExpression<?> calculateAt(ReferenceEvaluator refEvaluator, int flatIndex)
            throws CalculationException, IndexOutOfBoundsException {

        ScalarValueExpression<?> arg = getChild(0).calculateAt(refEvaluator, flatIndex);
        return m_Op.calculateScalar(arg);
    }

    @Override
    public NumericFunction copyWithNewChildren(Collection<? extends Expression> children) {
        // The operation is kept and only the child is replaced, so copies made while rewriting an
        // expression tree compute the same function.
        Preconditions.checkArgument(children.size() == 1, "NumericFunction requires exactly 1 child");
        return new NumericFunction(m_Op, children.iterator().next());
    }

}
