package valviza.expression;

import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

import valviza.util.HashUtils;

/**
 * Methods always operate on a particular FO instance.
 */
@Immutable
public final class FOMethodReference extends AbstractLeafExpression implements Reference, PathExpression {
    /** Path to the foreign object instance. */
    private final GenericPath m_FoParameter;

    /** Name of the method */
    private final String m_MethodName;

    /**
     *
     * @param relativeFoPath FO to evaluate method over.
     * @param foMethodCall Name of method call
     */
    public FOMethodReference(GenericPath relativeFoPath, String foMethodCall) {
        // Both the path and the method name are required; null throws NullPointerException at
        // construction.
        this.m_FoParameter = Preconditions.checkNotNull(relativeFoPath);
        this.m_MethodName = Preconditions.checkNotNull(foMethodCall);
    }

    /**
     * Returns name of method call.
     */
    public String getFOMethodCall() {
        return m_MethodName;
    }

    /**
     * Returns FO the method is being evaluated over.
     */
    public GenericPath getFOPath() {
        return m_FoParameter;
    }

    @Override
    public String formatAsString() {
        // Formatted as path, a dot, then the method name, e.g. "a.b.m".
        return m_FoParameter.toString() + "." + m_MethodName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FOMethodReference)) {
            return false;
        }
        FOMethodReference other = (FOMethodReference) obj;
        // The method name matches ignoring case; the path uses GenericPath.equals. hashCode uses
        // HashUtils.hashIgnoreCase on the path string and name, and must treat names differing
        // only in case alike for this equality to hold.
        return  m_FoParameter.equals(other.m_FoParameter)
                && m_MethodName.equalsIgnoreCase(other.m_MethodName);
    }

    @Override
    public int hashCode() {
        return HashUtils.hashIgnoreCase(new String[]{m_FoParameter.toString(), m_MethodName});
    }

    @Override
    public ValueExpression<?> calculate(ReferenceEvaluator refEvaluator) throws CalculationException {
        // Evaluation is delegated entirely to the evaluator; this node holds no value itself.
        return refEvaluator.evaluate(this);
    }

    @Override
    public ScalarValueExpression<?> calculateAt(ReferenceEvaluator refEvaluator, int flatIndex) throws CalculationException, IndexOutOfBoundsException {
        return refEvaluator.evaluateAt(this, flatIndex);
    }

    @Override
    public valviza.expression.GenericPath getPath() {
        return m_FoParameter;
    }

    @Override
    public FOMethodReference copyWithNewPath(GenericPath newPath) {
        // Only the path changes; the method name is kept as is.
        return new FOMethodReference(newPath, m_MethodName);
    }
}
