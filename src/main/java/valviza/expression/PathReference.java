/*
 * Leaf expression naming a model element by its path. Calculating it delegates to the
 * ReferenceEvaluator, which supplies the value either for the whole element or for one flat index.
 * Equality and hashing depend only on the path, so two references to the same path are
 * interchangeable as map keys.
 */
package valviza.expression;

import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

/**
 * A reference to a model element by its path relative to the model.
 */
@Immutable
public final class PathReference extends AbstractLeafExpression implements Reference, PathExpression {
    private final GenericPath m_Path;

    public PathReference(GenericPath pathRelativeToModel) {
        m_Path = Preconditions.checkNotNull(pathRelativeToModel);
    }

    @Override
    public ValueExpression<?> calculate(ReferenceEvaluator refEvaluator) throws CalculationException {
        // Evaluation is delegated entirely; this class holds no value of its own.
        return refEvaluator.evaluate(this);
    }

    @Override
    public ScalarValueExpression<?> calculateAt(ReferenceEvaluator refEvaluator, int flatIndex) throws CalculationException {
        return refEvaluator.evaluateAt(this, flatIndex);
    }

    @Override
    public String formatAsString() {
        return m_Path.toString();
    }

    @Override
    public GenericPath getPath() {
        return m_Path;
    }

    @Override
    public PathReference copyWithNewPath(GenericPath newPath) {
        return new PathReference(newPath);
    }

    /**
     * Only a PathReference carries a path; any other Reference type makes this throw a
     * CalculationException rather than return null.
     */
    public static GenericPath getPathFromReference(Reference ref) throws CalculationException {
        if (!(ref instanceof PathReference)) {
            throw new CalculationException("References of type " + ref.getClass().getSimpleName()
                    + " are not supported");
        }
        return ((PathReference) ref).getPath();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PathReference)) {
            return false;
        }
        return m_Path.equals(((PathReference) obj).m_Path);
    }

    @Override
    public int hashCode() {
        return m_Path.hashCode();
    }
}
