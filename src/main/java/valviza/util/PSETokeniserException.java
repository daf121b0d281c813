/*
 * Checked tokeniser error that records the line number where reading failed.
 */
package valviza.util;

public class PSETokeniserException
     extends Exception
{
   private int m_Line;

   public PSETokeniserException(String msg, int line)
   {
      super(msg);
      m_Line = line;
   }

   public int getLine()
   {
      return m_Line;
   }
}
