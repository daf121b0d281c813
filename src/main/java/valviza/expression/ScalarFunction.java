/*
 * Applies a ScalarFunctionOperation to the numeric values of all child expressions, reducing every
 * element of every argument to one number. Children are evaluated in order and cast to numeric
 * values before the operation folds them.
 */
package valviza.expression;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class ScalarFunction extends AbstractNaryExpression {
    private final ScalarFunctionOperation m_Operation;

    public ScalarFunction(ScalarFunctionOperation op, Collection<? extends Expression> args) {
        super(args);
        m_Operation = op;
    }

    @Override
    public String formatAsString() {
        return m_Operation + formatArguments();
    }

    @Override
    public ScalarNumericValue<?> calculate(ReferenceEvaluator refEvaluator) throws CalculationException {
        final List<NumericValue<?>> args = Lists.newArrayList();
        for (final Expression arg : getChildren()) {
            args.add(Expressions.checkAndCast(NumericValue.class, arg.calculate(refEvaluator)));
        }
        // The operation, not this class, decides whether the result is an integer or a real and
        // whether an argument list with no elements is an error.
        return m_Operation.calculate(args);
    }

    @Override
    public ScalarNumericValue<?> calculateAt(ReferenceEvaluator refEvaluator, int flatIndex) throws CalculationException {
        // As scalar operators return scalar values, calculation at a specific index is always the same as calculation.
        return calculate(refEvaluator);
    }

    @Override
    public ScalarFunction copyWithNewChildren(Collection<? extends Expression> children) {
        return new ScalarFunction(m_Operation, children);
    }
}
