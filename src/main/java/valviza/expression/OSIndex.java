/*
 * Finds the one-based position of a string within an ordered set reached through a path. The
 * single child must evaluate to a string, and matching ignores letter case.
 */
package valviza.expression;

import com.google.common.base.Preconditions;

import java.util.Collection;

import javax.annotation.concurrent.Immutable;

import valviza.util.StringUtils;

@Immutable
public final class OSIndex extends AbstractNaryOSIntrinsic {
    public OSIndex(GenericPath orderedSetReference, Expression argument) {
        super(new PathReference(orderedSetReference), Preconditions.checkNotNull(argument));
    }

    @Override
    public String formatAsString() {
        return m_OrderedSetReference.formatAsString() + ".Index" + formatArguments();
    }

    @Override
    public ScalarIntValue calculate(ReferenceEvaluator refEvaluator) throws CalculationException {
        final String[] osValue = resolveOrderedSet(refEvaluator).getValue();
        final Expression argument = getChild(0);
        final StrValue elementVal = Expressions.checkAndCast(StrValue.class, argument.calculate(refEvaluator));
        // Only the first element of the argument's string value is looked up.
        final String element = elementVal.getValueAt(0);
        // Scans in set order and returns on the first match, so the set {"a","B","c"} with
        // argument "b" yields 2.
        int indexOneBased = 1;
        for (final String s : osValue) {
            if (s.equalsIgnoreCase(element)) {
                return new ScalarIntValue(indexOneBased);
            }
            ++indexOneBased;
        }
        // Reaching this point means no element matched, which includes every lookup in an empty
        // set; there is no sentinel return value.
        throw new CalculationException("Argument " + StringUtils.quoteStringLiteral(element)
                + " is not in the ORDERED_SET " + m_OrderedSetReference.formatAsString());
    }

    @Override
    public OSIndex copyWithNewChildren(Collection<? extends Expression> children) {
        Preconditions.checkArgument(children.size() == 1, "Expects a single child");
        return new OSIndex(m_OrderedSetReference.getPath(), children.iterator().next());
    }

    @Override
    public OSIndex copyWithNewPath(GenericPath newPath) {
        return new OSIndex(newPath, getChild(0));
    }
}
