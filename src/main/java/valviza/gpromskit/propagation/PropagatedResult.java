package valviza.gpromskit.propagation;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import valviza.expression.ValueExpression;
import valviza.util.HashUtils;

/**
 * Represents the result of an assignment propagation step. The result may have one of three forms:
 * <ul><li> A status of {@code OK} with an associated value expression. The expression is the
 * result of the simplified-substitution of the assignment in the expression of other nodes.
 * <li> A status of {@code UNRESOLVED} with an associated {@code null} value expression and a message. The message
 * provides a human-readable explanation of why the assignment's value expression cannot be substituted into
 * other expressions.
 * <li> A status of {@code ERRORED} with an associated {@code null} value expression and a message. The message
 * explains the error that occurred.</ul>
 */
public class PropagatedResult {

    /// ------------------------------- Factory Methods ------------------------------ ///

    public static PropagatedResult newValueIfScalar( ValueExpression<?> value)
    {
        // A non-scalar value becomes an ERRORED result instead of throwing, so callers always get
        // a result. The message is NON_SCALAR_MESSAGE followed by the value's formatted text. A
        // null value throws here.
        if (!value.isScalar())
            return newErrorValue(NON_SCALAR_MESSAGE + value.formatAsString());

        return newValue( value);
    }

    public static PropagatedResult newValue( ValueExpression<?> value)
    {
        // An OK result never carries a message, so getErrorMessage returns null for it.
        return new PropagatedResult( Status.OK, value, null);
    }

    public static PropagatedResult newErrorValue( String errorMessage)
    {
        return new PropagatedResult( Status.ERRORED, null, errorMessage);
    }

    public static PropagatedResult newUnresolvedValue( String errorMessage)
    {
        return new PropagatedResult( Status.UNRESOLVED, null, errorMessage);
    }

    /// ------------------------------- Methods ------------------------------ ///

    private PropagatedResult( Status status, ValueExpression<?> value, String message)
    {
        // Only the status must be non-null, and a null status throws NullPointerException. The
        // value and message are stored as given.
        m_Status = Preconditions.checkNotNull( status);
        m_Value = value;
        m_ErrorMessage = message;
    }

    /** Returns the overall status of the attempted substitution. If the status is not {@code OK},
     * method {@link #getPropagatedValue()} will return {@code null}. **/
    public Status getStatus()
    {
        return m_Status;
    }

    /** Returns the simplified-substitution of the given assignment in the given expression.
     * <p>
     * <b>Note:</b> a result created by {@link #newValueIfScalar(ValueExpression)} from a non-scalar
     * value expression has a null value and an errored status, with a message stating that vector
     * expressions are not supported in this context. **/
    public ValueExpression<?> getPropagatedValue()
    {
        return m_Value;
    }

    /** Returns the message associated with the result error or unresolved status (otherwise null). **/
    public String getErrorMessage()
    {
        return m_ErrorMessage;
    }

    /// ------------------------------- Object Overrides ------------------------------ ///

    @Override
    public int hashCode()
    {
        // This hashes the same three fields that equals compares, which keeps hashCode consistent
        // with equals.
        return HashUtils.hash( m_Status, m_Value, m_ErrorMessage);
    }

    @Override
    public boolean equals( Object obj)
    {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        PropagatedResult other = (PropagatedResult)obj;
        // Enum constants are singletons, so status is compared by identity. The message and value
        // are compared null-safely.
        return m_Status == other.m_Status
            && Objects.equal( m_ErrorMessage, other.m_ErrorMessage)
            && Objects.equal( m_Value, other.m_Value);
    }

    @Override
    public String toString()
    {
        return "Status=" + getStatus() + ", ValueParameterExpression=(" + m_Value + "), Error=" + m_ErrorMessage;
    }

    /// ------------------------------- Local Types ------------------------------ ///

    /** Indicates the status of the substitution result. **/
    public enum Status
    {
        OK, UNRESOLVED, ERRORED
    };

    /// ------------------------------- Members ------------------------------ ///

    private final Status m_Status;
    private final ValueExpression<?> m_Value;
    private final String m_ErrorMessage;

    private static final String NON_SCALAR_MESSAGE
        = "A vector expression is not allowed (or is not currently supported) in this context: ";
}
