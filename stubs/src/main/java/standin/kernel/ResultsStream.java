/* Stand-in for the engine's kernel (gSERVERcorba.exe): its results connection. It connects to
 * the results socket named by the "gRMS" solution parameter ("<case> -port <p> -host <h>") and
 * writes the binary results stream of GrmsProtocol version 7 with the IME's own
 * GrmsDataOutputStream: INIT, one VARIABLE per reported variable, INIT_FINISHED, then per
 * reporting time a TIME followed by all values, and CLOSE at the end. */
package standin.kernel;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import valviza.casekit.models.GrmsDataOutputStream;
import valviza.casekit.models.GrmsProtocol;

/**
 * One results stream.
 */
class ResultsStream
{
   private final Socket m_Socket;
   private final GrmsDataOutputStream m_Out;
   private final List<FlatModel.Var> m_Vars;
   private final float[] m_Values;

   /**
    * Opens the stream, or gives null when the target is OFF or empty.
    *
    * @param target the value of the gRMS solution parameter
    * @param experiment the experiment the results are of, sent as "<case>#<experiment>"; null for none
    * @param patterns monitor patterns ("*" matches any text); all variables when empty
    */
   static ResultsStream open(String target, String experiment, List<String> patterns, FlatModel model) throws IOException
   {
      if (target == null || target.trim().isEmpty() || target.trim().equalsIgnoreCase("OFF"))
         return null;
      String t = " " + target.trim() + " ";
      int p = t.indexOf(" -port ");
      if (p < 0)
         throw new IOException("no -port in the gRMS target '" + target + "'");
      String name = t.substring(0, p).trim();
      String[] rest = t.substring(p).trim().split("\\s+");
      int port = -1;
      String host = "127.0.0.1";
      for (int i = 0; i + 1 < rest.length; i += 2)
         if (rest[i].equals("-port"))
            port = Integer.parseInt(rest[i + 1]);
         else if (rest[i].equals("-host"))
            host = rest[i + 1];
      List<FlatModel.Var> vars = new ArrayList<FlatModel.Var>();
      for (FlatModel.Var v : model.m_Vars)
         if (matches(v.m_Name, patterns))
            vars.add(v);
      if (!name.isEmpty() && experiment != null)
         name += "#" + experiment;
      return new ResultsStream(name.isEmpty() ? GrmsProtocol.UNKNOWN_CASE : name, host, port, vars);
   }

   static boolean matches(String name, List<String> patterns)
   {
      if (patterns.isEmpty())
         return true;
      for (String p : patterns)
      {
         String re = "\\Q" + p.replace("*", "\\E.*\\Q") + "\\E";
         if (Pattern.compile(re, Pattern.CASE_INSENSITIVE).matcher(name).matches())
            return true;
      }
      return false;
   }

   private ResultsStream(String name, String host, int port, List<FlatModel.Var> vars) throws IOException
   {
      m_Vars = vars;
      m_Values = new float[vars.size()];
      m_Socket = new Socket(host, port);
      m_Out = new GrmsDataOutputStream(new BufferedOutputStream(m_Socket.getOutputStream()));
      GrmsProtocol.InitMessage init = new GrmsProtocol.InitMessage();
      init.m_ProtocolVersion = GrmsProtocol.VERSION_7;
      init.m_Name = name;
      init.m_TestFloats = GrmsProtocol.TEST_FLOATS.clone();
      m_Out.writeTag(GrmsProtocol.MESSAGE_INIT);
      m_Out.writeInitMessage(init);
      for (int i = 0; i < vars.size(); i++)
      {
         GrmsProtocol.VariableMessage v = new GrmsProtocol.VariableMessage();
         v.m_Name = vars.get(i).m_Name;
         v.m_Index = i;
         v.m_DomainIndexes = new int[0];
         m_Out.writeTag(GrmsProtocol.MESSAGE_VARIABLE);
         m_Out.writeVariableMessage(v);
      }
      m_Out.writeTag(GrmsProtocol.MESSAGE_INIT_FINISHED);
      m_Out.flush();
   }

   int size()
   {
      return m_Vars.size();
   }

   /** Sends the values at a time. */
   void time(double time, FlatModel model) throws IOException
   {
      for (int i = 0; i < m_Values.length; i++)
         m_Values[i] = (float)model.value(m_Vars.get(i));
      m_Out.writeTag(GrmsProtocol.MESSAGE_TIME);
      m_Out.writeTimeMessage((float)time);
      m_Out.writeFloatArray(m_Values);
      m_Out.flush();
   }

   void close()
   {
      try
      {
         m_Out.writeTag(GrmsProtocol.MESSAGE_CLOSE);
         m_Out.flush();
      }
      catch (IOException ex)
      {
         System.err.println("results stream: " + ex);
      }
      try
      {
         m_Socket.close();
      }
      catch (IOException ex)
      {
         System.err.println("results stream: " + ex);
      }
   }
}
