package valviza.commonkit.models;

/**
 * An exception class for Grain creation errors.
 */
@SuppressWarnings("serial")
public class GrainCreationException extends Exception
{

  /**
   * Constructs an instance of <code>GrainCreationException</code> with no arguments.
   */
  public GrainCreationException()
  {
    // Message and cause are both left null.
    super();
  }

  /**
   * Constructs an instance of <code>GrainCreationException</code> with a message.  
   * @param msg the detail message.
   */
  public GrainCreationException(String msg)
  {
    super(msg);
  }
  
  /**
   * Constructs an instance of <code>GrainCreationException</code> with a message and 
   * cause.
   * @param msg the detail message.
   * @param cause cause for this
   */
  public GrainCreationException(String msg, Throwable cause)
  {
    // Keeps the underlying failure as the cause, so its stack trace is reported along with this
    // one.
    super(msg,cause);
  }
  
  /**
   * Constructs an instance of <code>GrainCreationException</code> with a cause.
   * @param cause cause for this
   */
  public GrainCreationException(Throwable cause)
  {
    super(cause);
  }
}
