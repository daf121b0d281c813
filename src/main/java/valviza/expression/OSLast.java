/*
 * Yields the last string of an ordered set reached through a path, or the shared empty ordered set
 * value when it has no elements.
 */
package valviza.expression;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class OSLast extends AbstractLeafOSIntrinsic {
    public OSLast(GenericPath orderedSetReference) {
        super(new PathReference(orderedSetReference));
    }

    @Override
    public String formatAsString() {
        return m_OrderedSetReference.formatAsString() + ".Last";
    }

    @Override
    public ScalarValueExpression<?> calculate(ReferenceEvaluator refEvaluator) throws CalculationException {
        final String[] osValue = resolveOrderedSet(refEvaluator).getValue();
        // For {"x","y","z"}, the index length - 1 = 2 selects "z"; the empty check comes first
        // because length - 1 would be -1.
        return osValue.length == 0 ? Expressions.EMPTY_ORDERED_SET : new StrValue(osValue[osValue.length - 1]);
    }

    @Override
    public OSLast copyWithNewPath(GenericPath newPath) {
        return new OSLast(newPath);
    }
}
