/* Stand-in for the engine's object server (gObjectServer.exe): the INITIAL section of a model
 * or process (IInitialConditionSpecification) and the initialisation procedure a process
 * invokes (IISInvoke). */
package standin.objectserver;

import java.util.regex.Pattern;

import valviza.gPROMS.IISInvoke;
import valviza.gPROMS.IInitialConditionSpecification;

/**
 * IInitialConditionSpecification: steady state when the section says STEADY_STATE.
 */
public class InitialConditionsImpl extends ServerObject
{
   private static final Pattern STEADY = Pattern.compile("(?i)\\bSTEADY_STATE\\b");

   private final String m_Text;

   InitialConditionsImpl(String text)
   {
      super(IInitialConditionSpecification.class);
      m_Text = text;
   }

   String text()
   {
      return m_Text;
   }

   public boolean IsSteadyStateSpecified()
   {
      return STEADY.matcher(m_Text).find();
   }

   public void Destroy()
   {
      release();
   }

   /**
    * IISInvoke: the INITIALISATION_PROCEDURE section; its file name is the first string in it.
    */
   public static class ISInvokeImpl extends ServerObject
   {
      private final String m_Text;
      private String m_FileName;

      ISInvokeImpl(String text)
      {
         super(IISInvoke.class);
         m_Text = text;
         int q = text.indexOf('"');
         int q2 = q < 0 ? -1 : text.indexOf('"', q + 1);
         m_FileName = q2 < 0 ? "" : text.substring(q + 1, q2);
      }

      String text() { return m_Text; }
      public String GetISFileName() { return m_FileName; }
      public void SetISFileName(String value) { m_FileName = value; }
   }
}
