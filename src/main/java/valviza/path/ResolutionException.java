/*
 * Carries a path resolution failure whose message can be replaced after construction. Once a
 * replacement is set, getMessage returns it, so rethrowing the same instance keeps the stack trace
 * and cause while showing the added context.
 */
package valviza.path;

/**
 * Thrown when a path cannot be resolved, for example when it names an element that does not exist
 * or indexes outside its domain. The message can be given more context on the way up, see
 * {@link #setMessage(String)}.
 */
public class ResolutionException extends Exception
{
    /** Replaces the message given on construction once set; null until then. */
    private String m_Message;

    public ResolutionException()
    {
    }

    public ResolutionException(String message)
    {
        super(message);
    }

    public ResolutionException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Replaces the message, so a caller can add context and rethrow the same exception.
     */
    public void setMessage(String message)
    {
        m_Message = message;
    }

    @Override
    public String getMessage()
    {
        // Setting null brings back the message given on construction.
        return m_Message != null ? m_Message : super.getMessage();
    }
}
