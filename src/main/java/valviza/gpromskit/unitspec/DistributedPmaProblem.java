/*
 * Wraps a Problem together with the array indices of the distributed element it concerns. Message
 * and severity are forwarded to the wrapped problem, and equality and hashing use only severity,
 * message and indices.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.Arrays;

import valviza.util.Problem;
import valviza.util.SparseArrayElement;

public class DistributedPmaProblem implements Problem {

    final SparseArrayElement<Problem> m_DistributedProblem;
    /**
     * Lazily computed and cached hash code, so we do not recompute it every time.
     */
    private int m_Hash = 0;

    public DistributedPmaProblem(Problem problem) {
        // An empty index array stands for a problem not tied to one element.
        this(problem, new int[0]);
    }

    public DistributedPmaProblem(Problem problem, int[] indices) {
        Preconditions.checkNotNull(problem);
        Preconditions.checkNotNull(indices);
        m_DistributedProblem = new SparseArrayElement<>(problem, indices);
    }

    @Override
    public String getMessage() {
        return m_DistributedProblem.getValue().getMessage();
    }

    @Override
    public Severity getSeverity() {
        return m_DistributedProblem.getValue().getSeverity();
    }

    public int[] getIndices() {
        return m_DistributedProblem.getIndices();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DistributedPmaProblem))
            return false;
        DistributedPmaProblem other = (DistributedPmaProblem) obj;
        // Wrappers of two different Problem objects are equal when severity, message and indices
        // match.
        return this.getSeverity() == other.getSeverity() &&
               Objects.equal(this.getMessage(), other.getMessage()) &&
               Arrays.equals(this.getIndices(), other.getIndices());
    }

    @Override
    public int hashCode() {
        // Zero is the not-yet-computed marker, so a hash that happens to be 0 is recomputed on
        // each call. The cache holds only while the wrapped problem's message and severity stay
        // the same.
        if (m_Hash == 0)
            m_Hash = Objects.hashCode(getSeverity(), getMessage(), Arrays.hashCode(getIndices()));
        return m_Hash;
    }
}
