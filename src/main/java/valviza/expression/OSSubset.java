/*
 * Extracts a contiguous slice of an ordered set reached through a path. Each bound may be a
 * one-based integer position or an element string matched ignoring case, and zeroBasedIndexFor
 * turns either form into an array index. With one child the slice runs from that bound to the end.
 * With two children it runs from the first bound to the second, both inclusive.
 */
package valviza.expression;

import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.annotation.concurrent.Immutable;

import valviza.util.StringUtils;

@Immutable
public final class OSSubset extends AbstractNaryOSIntrinsic {
    public OSSubset(GenericPath orderedSetReference, Expression argument) {
        super(new PathReference(orderedSetReference), Preconditions.checkNotNull(argument));
    }

    public OSSubset(GenericPath orderedSetReference, Expression first, Expression last) {
        super(new PathReference(orderedSetReference), Preconditions.checkNotNull(first), Preconditions.checkNotNull(last));
    }

    @Override
    public String formatAsString() {
        return m_OrderedSetReference.formatAsString() + ".Subset" + formatArguments();
    }

    @Override
    public ScalarOSValue calculate(ReferenceEvaluator refEvaluator) throws CalculationException {
        final String[] osValue = resolveOrderedSet(refEvaluator).getValue();
        final int first = zeroBasedIndexFor(osValue, getChild(0).calculate(refEvaluator));
        // With a single child, the upper bound defaults to the index of the last element.
        final int last = getChildCount() == 1 ? osValue.length - 1 : zeroBasedIndexFor(osValue, getChild(1)
                .calculate(refEvaluator));
        // A first bound equal to last + 1 is allowed and yields an empty slice: one-based bounds 3
        // and 2 become 2 and 1, giving copyOfRange(os, 2, 2) of length zero, while bounds 4 and 2
        // throw.
        if (first > last + 1) {
            throw new CalculationException(formatAsString() + ": lower bound " + (first + 1)
                    + " is after upper bound " + (last + 1));
        }
        return new ScalarOSValue(Arrays.copyOfRange(osValue, first, last + 1));
    }

    /**
     * Converts an integer or string bound to a zero-based index. It throws a CalculationException
     * for an out-of-range position, an unmatched string or any other value type.
     */
    private int zeroBasedIndexFor(String[] osValue, ValueExpression<?> value) throws CalculationException {
        if (value instanceof ScalarIntValue) {
            final int oneBased = ((ScalarIntValue) value).getValue();
            if (oneBased < 1 || oneBased > osValue.length) {
                throw new CalculationException("Index " + oneBased + " in " + formatAsString() + " is out of range [1.."
                        + osValue.length + "]");
            }
            return oneBased - 1;
        }
        if (value instanceof StrValue) {
            final String str = ((StrValue) value).getValueAt(0);
            // Returns the first case-insensitive match, so when entries differ only in case the
            // earliest position wins.
            for (int i = 0; i < osValue.length; ++i) {
                if (str.equalsIgnoreCase(osValue[i])) {
                    return i;
                }
            }
            throw new CalculationException(formatAsString() + ": Argument " + StringUtils.quoteStringLiteral(str)
                    + " not found in ORDERED_SET " + m_OrderedSetReference.formatAsString());
        }
        throw new CalculationException(formatAsString() + ": unexpected argument. "
                + "Subset accepts only Integer or String.");
    }

    @Override
    public OSSubset copyWithNewChildren(Collection<? extends Expression> children) {
        // The child count decides which constructor runs; the iterator is consumed in order, so
        // the first child stays the lower bound.
        Preconditions.checkArgument(children.size() == 1 || children.size() == 2, "Expects one or two arguments");
        final Iterator<? extends Expression> it = children.iterator();
        return children.size() == 1 ? new OSSubset(m_OrderedSetReference.getPath(), it.next())
                : new OSSubset(m_OrderedSetReference.getPath(), it.next(), it.next());
    }

    @Override
    public OSSubset copyWithNewPath(GenericPath newPath) {
        if (getChildCount() == 1) {
            return new OSSubset(newPath, getChild(0));
        }
        return new OSSubset(newPath, getChild(0), getChild(1));
    }
}
