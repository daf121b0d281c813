/*
 * Builds a vector value from a non-empty, fixed list of child expressions, each evaluated as a
 * single scalar. calculate asks calculateAt for each position in order and passes the scalars to
 * Expressions.constructVectorValueInferringType. The first element's type therefore decides the
 * vector's type, and any element of another type makes the calculation fail with a
 * CalculationException. copyWithNewChildren builds a fresh instance instead of changing this one.
 */
package valviza.expression;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * Special expression that is a tree node with arbitrary numbers of children,
 * corresponding to the result of calculating each child as a scalar value
 * expression. i.e. the concatenated vector.
 *
 */
@Immutable
public class ExpressionVector extends AbstractExpression {
    

    private final ImmutableList<Expression> m_Exprs;
    
    public ExpressionVector(Collection<? extends Expression> exprs) {
        // An empty list is rejected because type inference in calculate reads the first element.
        Preconditions.checkArgument(!exprs.isEmpty());
        m_Exprs = ImmutableList.copyOf(exprs);
    }
    
    @Override
    public String formatAsString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        String comma = "";
        for (Expression expr : m_Exprs) {
            sb.append(comma).append(expr);
            comma = ", ";
        }
        sb.append(']');
        return sb.toString();
    }

    @Override
    public VectorValueExpression<?> calculate(ReferenceEvaluator refEvaluator) throws CalculationException {
        List<ScalarValueExpression<?>> valueExprs = Lists.newArrayListWithExpectedSize(m_Exprs.size());
        for (int idx = 0; idx < m_Exprs.size(); idx++) {
            valueExprs.add(calculateAt(refEvaluator, idx));
        }
        return Expressions.constructVectorValueInferringType(valueExprs);
    }

    @Override
    public ScalarValueExpression<?> calculateAt(ReferenceEvaluator refEvaluator, int flatIndex)
            throws CalculationException, IndexOutOfBoundsException {
        // flatIndex picks the child (2 selects the third), and that child is then evaluated with
        // index -1; an out-of-range flatIndex throws IndexOutOfBoundsException from the list.
        return m_Exprs.get(flatIndex).calculateAt(refEvaluator, -1);
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public int getChildCount() {
        return m_Exprs.size();
    }

    @Override
    public Expression getChild(int index) {
        return m_Exprs.get(index);
    }

    @Override
    public ImmutableList<Expression> getChildren() {
        return m_Exprs;
    }

    @Override
    public ExpressionVector copyWithNewChildren(Collection<? extends Expression> children) {
        return new ExpressionVector(children);
    }
}
