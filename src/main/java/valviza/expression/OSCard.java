/*
 * Expression giving the cardinality of an ordered set: calculate resolves the referenced set
 * through the reference evaluator and returns its element count as a scalar INTEGER.
 */
package valviza.expression;

import javax.annotation.concurrent.Immutable;

/**
 * Immutable expression that returns the number of elements of an ordered set.
 */
@Immutable
public final class OSCard extends AbstractLeafOSIntrinsic {

    public OSCard(GenericPath orderedSetReference) {
        super(new PathReference(orderedSetReference));
    }

    @Override
    public String formatAsString() {
        return m_OrderedSetReference.formatAsString() + ".Card";
    }

    @Override
    public ScalarIntValue calculate(ReferenceEvaluator refEvaluator) throws CalculationException {
        return new ScalarIntValue(resolveOrderedSet(refEvaluator).getValue().length);
    }

    /**
     * Rebuilds with a new path so scoping can rewrite the reference.
     */
    @Override
    public OSCard copyWithNewPath(GenericPath newPath) {
        return new OSCard(newPath);
    }

}
