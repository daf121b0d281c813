package valviza.util;

/**
 * A convenience class for achieving 'exception pass through' when implementing
 * {@link Runnable}s that do not allow their <code>run</code> method to throw
 * checked exceptions. <code>Runnable</code> implementation can implement a discipline
 * whereby any exceptions thrown by the <code>run</code> method are stored upon
 * the <code>Runnable</code>. The queuing code can, where necessary, then check
 * for and re-throw the exception when the <code>run</code> method has completed.
 *
 * This class is not thread-safe.
 */
abstract public class AbstractCheckedRunnable implements Runnable
{
   /** the exception caught by the implementation's run method */
   private Exception m_Exception = null;

   /**
    * Sets the exception if any.
    * @param e exception raised by the implementation's run method.
    */
   protected void setException( Exception e )
   {
      m_Exception = e;
   }

   protected Exception getException()
   {
      return m_Exception;
   }

   /**
    * If the exception has been set then throw it as a runtime exception.
    * If the exception is a runtime exception then cast it as one and throw
    * it; otherwise wrap it in an IllegalStateException and throw the latter.
    */
   protected void raiseRuntime()
   {
      Exception e = getException();

      // No stored exception means there is nothing to raise, and the method returns normally.
      if ( e == null )
      {
         return;
      }

      if ( e instanceof RuntimeException )
      {
         // Rethrowing the stored RuntimeException itself keeps its original type, so callers can
         // catch it exactly as the run method raised it.
         throw RuntimeException.class.cast( e );
      }

      // A checked exception cannot leave this method undeclared, so it is wrapped, with the
      // original kept as the cause.
      throw new IllegalStateException( "Undeclared exception", e );
   }

}
