/*
 * Folds ordered set arguments into one ordered set with a union or intersection operator. Each
 * child is evaluated, and every element of each child's ordered set vector becomes one operand.
 * Operands are combined left to right in child order. Because the result is always scalar,
 * evaluation at a flat index repeats the full calculation.
 */
package valviza.expression;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class OSScalarFunction extends AbstractNaryExpression {
    private final OrderedSetOperator m_Operator;

    @VisibleForTesting
    OSScalarFunction(OrderedSetOperator operator, Expression[] args) {
        this(operator, Arrays.asList(args));
    }

    public OSScalarFunction(OrderedSetOperator operator, Collection<? extends Expression> args) {
        super(args);
        // DIFFERENCE is refused at construction, so calculate folds operands without re-checking
        // the operator.
        Preconditions.checkArgument(operator != OrderedSetOperator.DIFFERENCE,
                "UNION and INTERSECTION are the only supported ORDERED_SET functions");
        m_Operator = operator;
    }

    @Override
    public ScalarOSValue calculate(ReferenceEvaluator refEvaluator) throws CalculationException {
        // Flattens the children: a child whose vector has two elements contributes two operands,
        // each a String array.
        final List<String[]> scalarValues = new ArrayList<>();
        for (final Expression arg : getChildren()) {
            final OSValue vector = Expressions.checkAndCast(OSValue.class, arg.calculate(refEvaluator));
            final int size = vector.getSize();
            for (int ii = 0; ii < size; ++ii) {
                final String[] value = vector.getValueAt(ii);
                scalarValues.add(value);
            }
        }
        // With no children, or only empty vectors, the result is the empty ordered set rather than
        // an error.
        if (scalarValues.isEmpty()) {
            return Expressions.EMPTY_ORDERED_SET;
        }
        final Iterator<String[]> it = scalarValues.iterator();
        // The first operand seeds the fold; for operands A, B and C with UNION the result is
        // UNION(UNION(A, B), C).
        String[] result = it.next();
        while (it.hasNext()) {
            final String[] operand = it.next();
            result = m_Operator.evaluate(result, operand);
        }
        return new ScalarOSValue(result);
    }

    @Override
    public ScalarOSValue calculateAt(ReferenceEvaluator refEvaluator, int flatIndex) throws CalculationException {
        // As scalar operators return scalar values, calculation at a specific index is always the same as calculation.
        return calculate(refEvaluator);
    }

    @Override
    public String formatAsString() {
        return m_Operator + formatArguments();
    }

    @Override
    public OSScalarFunction copyWithNewChildren(Collection<? extends Expression> children) {
        return new OSScalarFunction(m_Operator, children);
    }
}
