/* Stand-in for the engine's kernel (gSERVERcorba.exe): the failure of a step of a run, carrying
 * the kernel status the IME is given for it (for example 3 for a translation error). */
package standin.kernel;

/**
 * A failure with its kernel status.
 */
class ModelException extends Exception
{
   private static final long serialVersionUID = 1L;

   private final int m_Status;

   ModelException(int status, String message)
   {
      super(message);
      m_Status = status;
   }

   int getStatus()
   {
      return m_Status;
   }
}
