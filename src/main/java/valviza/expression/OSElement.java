/*
 * Returns the string at a one-based position of an ordered set reached through a path. The single
 * child expression supplies the position, which must evaluate to an integer between 1 and the
 * set's size.
 */
package valviza.expression;

import com.google.common.base.Preconditions;

import java.util.Collection;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class OSElement extends AbstractNaryOSIntrinsic {
    public OSElement(GenericPath orderedSetReference, Expression argument) {
        super(new PathReference(orderedSetReference), Preconditions.checkNotNull(argument));
    }

    @Override
    public String formatAsString() {
        return m_OrderedSetReference.formatAsString() + ".Element" + formatArguments();
    }

    @Override
    public StrValue calculate(ReferenceEvaluator refEvaluator) throws CalculationException {
        final String[] osValue = resolveOrderedSet(refEvaluator).getValue();
        final ScalarIntValue indexValue = Expressions
                .checkAndCast(ScalarIntValue.class, getChild(0).calculate(refEvaluator));
        final int oneBased = indexValue.getValue();
        // Positions are one-based: for a set of three strings, index 1 yields the first element
        // and 3 the last, while 0 or 4 raise a CalculationException naming the valid range.
        if (oneBased < 1 || oneBased > osValue.length) {
            throw new CalculationException(
                    "Index " + oneBased + " in " + formatAsString() + " is out of range [1.." + osValue.length + "]");
        }
        return new StrValue(osValue[oneBased - 1]);
    }

    @Override
    public OSElement copyWithNewChildren(Collection<? extends Expression> children) {
        Preconditions.checkArgument(children.size() == 1, "Expects a single child");
        // Keeps the current path and takes the only child of the given collection as the new
        // position argument.
        return new OSElement(m_OrderedSetReference.getPath(), children.iterator().next());
    }

    @Override
    public OSElement copyWithNewPath(GenericPath newPath) {
        return new OSElement(newPath, getChild(0));
    }
}
