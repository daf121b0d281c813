/* Stand-in for the engine's object server (gObjectServer.exe): the execution options of a
 * process (IExecutionOptionSpecification), read from its SOLUTIONPARAMETERS section
 * ("Name := value ;"), with its output channels and solver specifications. */
package standin.objectserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import valviza.gPROMS.IExecutionOptionSpecification;
import valviza.gPROMS.IOutputChannel;
import valviza.gPROMS.ISolverSpecification;
import valviza.gPROMS.OutputChannelKind;
import valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption;
import valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity;

/**
 * IExecutionOptionSpecification: named options with the values the text gave, the defaults
 * otherwise.
 */
public class ExecutionOptionsImpl extends ServerObject
{
   private static final String[] CHANNELS = {"gExcelOutput", "gPLOT", "gRMS", "gUserOutput"};

   /** Option values by upper-case name, as text. */
   private final Map<String, String> m_Values = new HashMap<String, String>();
   private final Map<String, Object> m_Objects = new HashMap<String, Object>();
   private OutputChannelImpl[] m_Channels = new OutputChannelImpl[0];
   private OutputChannelRegularity m_Regularity = OutputChannelRegularity.OCR_MONITOR_ALL;
   private boolean m_Explicit;

   public ExecutionOptionsImpl()
   {
      super(IExecutionOptionSpecification.class);
   }

   /** Made by SetNewExecutionOptionSpecification rather than by the text. */
   void setExplicit()
   {
      m_Explicit = true;
   }

   boolean isExplicit()
   {
      return m_Explicit;
   }

   void read(Map<String, String> options)
   {
      m_Values.clear();
      m_Objects.clear();
      for (Map.Entry<String, String> e : options.entrySet())
      {
         m_Values.put(e.getKey().toUpperCase(Locale.ROOT), e.getValue());
      }
      List<OutputChannelImpl> channels = new ArrayList<OutputChannelImpl>();
      for (int i = 0; i < CHANNELS.length; i++)
      {
         String v = m_Values.get(CHANNELS[i].toUpperCase(Locale.ROOT));
         if (v != null)
         {
            channels.add(new OutputChannelImpl(OutputChannelKind.from_int(i), !v.equalsIgnoreCase("OFF"),
                                               v.equalsIgnoreCase("ON") || v.equalsIgnoreCase("OFF") ? "" : EntityText.unquote(v)));
         }
      }
      m_Channels = channels.toArray(new OutputChannelImpl[channels.size()]);
   }

   private String text(String name)
   {
      return m_Values.get(name.toUpperCase(Locale.ROOT));
   }

   private boolean flag(String name, boolean dflt)
   {
      String v = text(name);
      return v == null ? dflt : v.equalsIgnoreCase("ON") || v.equalsIgnoreCase("TRUE");
   }

   private void setFlag(String name, boolean value)
   {
      m_Values.put(name.toUpperCase(Locale.ROOT), value ? "ON" : "OFF");
   }

   private int integer(String name, int dflt)
   {
      try
      {
         String v = text(name);
         return v == null ? dflt : Integer.parseInt(v.trim());
      }
      catch (NumberFormatException ex)
      {
         return dflt;
      }
   }

   private ServerObject solver(String name)
   {
      Object set = m_Objects.get(name);
      if (set != null) return (ServerObject) set;
      String v = text(name);
      if (v == null) return null;
      SolverSpecImpl s = new SolverSpecImpl(v);
      m_Objects.put(name, s);
      return s;
   }

   public double GetReportingInterval()
   {
      try
      {
         String v = text("ReportingInterval");
         return v == null ? 0.0 : Double.parseDouble(v.trim());
      }
      catch (NumberFormatException ex)
      {
         return 0.0;
      }
   }

   public void SetReportingInterval(double d) { m_Values.put("REPORTINGINTERVAL", Double.toString(d)); }

   public InitialisationProcedureOption GetInitialisationProcedureOption()
   {
      String v = text("InitialisationProcedure");
      if (v == null || v.equalsIgnoreCase("ON")) return InitialisationProcedureOption.IPO_ON;
      return v.equalsIgnoreCase("ONLY") ? InitialisationProcedureOption.IPO_ONLY : InitialisationProcedureOption.IPO_OFF;
   }

   public void SetInitialisationProcedureOption(InitialisationProcedureOption o)
   {
      m_Values.put("INITIALISATIONPROCEDURE", new String[] {"OFF", "ON", "ONLY"}[o.value()]);
   }

   public int GetOutputLevel() { return integer("OutputLevel", 1); }
   public void SetOutputLevel(int v) { m_Values.put("OUTPUTLEVEL", Integer.toString(v)); }
   public int GetFOStatisticsLevel() { return integer("FOStatisticsLevel", 0); }
   public void SetFOStatisticsLevel(int v) { m_Values.put("FOSTATISTICSLEVEL", Integer.toString(v)); }
   public int GetConditionVariableMode() { return integer("ConditionVariableMode", 0); }
   public void SetConditionVariableMode(int v) { m_Values.put("CONDITIONVARIABLEMODE", Integer.toString(v)); }
   public String GetForeignProcessName() { String v = text("FPI"); return v == null ? "" : EntityText.unquote(v); }
   public void SetForeignProcessName(String v) { m_Values.put("FPI", "\"" + v + "\""); }
   public String GetOutputDestination() { String v = text("OutputDestination"); return v == null ? "" : EntityText.unquote(v); }
   public void SetOutputDestination(String v) { m_Values.put("OUTPUTDESTINATION", "\"" + v + "\""); }
   public boolean GetInitialMonitorStatus() { return flag("Monitor", true); }
   public void SetInitialMonitorStatus(boolean b) { setFlag("Monitor", b); }
   public boolean GetIntrinsicTaskFlag() { return flag("IntrinsicTasks", false); }
   public void SetIntrinsicTaskFlag(boolean b) { setFlag("IntrinsicTasks", b); }
   public boolean GetScheduleAnnotationFlag() { return flag("ScheduleAnnotations", false); }
   public void SetScheduleAnnotationFlag(boolean b) { setFlag("ScheduleAnnotations", b); }
   public boolean GetStrictDAEStructuralCheck() { return flag("PerformStrictDAEStructuralChecks", false); }
   public void SetStrictDAEStructuralCheck(boolean b) { setFlag("PerformStrictDAEStructuralChecks", b); }
   public boolean GetIgnoreDAEIndexAnalysis() { return flag("IgnoreDAEIndexAnalysis", false); }
   public boolean GetLogAllFOMethodsStatus() { return flag("LogAllFOMethods", false); }
   public void SetLogAllFOMethodsStatus(boolean b) { setFlag("LogAllFOMethods", b); }
   public boolean GetLogAllFOMethodsXMLStatus() { return flag("LogAllFOMethodsXML", false); }
   public void SetLogAllFOMethodsXMLStatus(boolean b) { setFlag("LogAllFOMethodsXML", b); }
   public boolean GetLogAllFODerivativesStatus() { return flag("LogAllFODerivatives", false); }
   public void SetLogAllFODerivativesStatus(boolean b) { setFlag("LogAllFODerivatives", b); }
   public boolean GetTestAllFODerivativesStatus() { return flag("TestAllFODerivatives", false); }
   public void SetTestAllFODerivativesStatus(boolean b) { setFlag("TestAllFODerivatives", b); }
   public boolean GetIgnoreAllFODerivativesStatus() { return flag("IgnoreAllFODerivatives", false); }
   public void SetIgnoreAllFODerivativesStatus(boolean b) { setFlag("IgnoreAllFODerivatives", b); }
   public boolean GetIdentityElimination() { return flag("IdentityElimination", false); }
   public void SetIdentityElimination(boolean b) { setFlag("IdentityElimination", b); }
   public boolean GetIndexReduction() { return flag("IndexReduction", false); }
   public void SetIndexReduction(boolean b) { setFlag("IndexReduction", b); }
   public boolean GetModelPruning() { return flag("ModelPruning", false); }
   public void SetModelPruning(boolean b) { setFlag("ModelPruning", b); }
   public OutputChannelRegularity GetReportingRegularity() { return m_Regularity; }
   public void SetReportingRegularity(OutputChannelRegularity r) { m_Regularity = r; }

   public OutputChannelImpl[] GetOutputChannels() { return m_Channels.clone(); }

   public void SetOutputChannels(OutputChannelImpl[] channels)
   {
      m_Channels = channels.clone();
   }

   public ServerObject GetLASolver() { return solver("LASolver"); }
   public ServerObject GetNLSolver() { return solver("NLSolver"); }
   public ServerObject GetDASolver() { return solver("DASolver"); }
   public ServerObject GetDOSolver() { return solver("DOSolver"); }
   public ServerObject GetPESolver() { return solver("PESolver"); }
   public ServerObject GetEDSolver() { return solver("EDSolver"); }
   public ServerObject GetMINLPSolver() { return solver("MINLPSolver"); }
   public ServerObject GetMILPSolver() { return solver("MILPSolver"); }
   public ServerObject GetIPSolver() { return solver("IPSolver"); }
   public void SetLASolver(ServerObject s) { m_Objects.put("LASolver", s); }
   public void SetNLSolver(ServerObject s) { m_Objects.put("NLSolver", s); }
   public void SetDASolver(ServerObject s) { m_Objects.put("DASolver", s); }
   public void SetDOSolver(ServerObject s) { m_Objects.put("DOSolver", s); }
   public void SetPESolver(ServerObject s) { m_Objects.put("PESolver", s); }
   public void SetEDSolver(ServerObject s) { m_Objects.put("EDSolver", s); }
   public void SetMINLPSolver(ServerObject s) { m_Objects.put("MINLPSolver", s); }
   public void SetMILPSolver(ServerObject s) { m_Objects.put("MILPSolver", s); }
   public void SetIPSolver(ServerObject s) { m_Objects.put("IPSolver", s); }

   public void Destroy()
   {
      release();
   }

   /**
    * IOutputChannel: one of gExcelOutput, gPLOT, gRMS, gUserOutput.
    */
   public static class OutputChannelImpl extends ServerObject
   {
      private final OutputChannelKind m_Kind;
      private boolean m_On;
      private String m_Name;

      OutputChannelImpl(OutputChannelKind kind, boolean on, String name)
      {
         super(IOutputChannel.class);
         m_Kind = kind;
         m_On = on;
         m_Name = name;
      }

      public OutputChannelKind GetOutputChannelKind() { return m_Kind; }
      public boolean IsSwitchedOn() { return m_On; }
      public void SetSwitchedOnFlag(boolean on) { m_On = on; }
      public String GetOutputChannelName() { return m_Name; }
      public void SetOutputChannelName(String name) { m_Name = name; }
      public void Destroy() { release(); }
   }

   /**
    * ISolverSpecification: the solver name given as the option's value; its parameters
    * (in brackets after the name) are kept as text only.
    */
   public static class SolverSpecImpl extends ServerObject
   {
      private String m_Text;

      SolverSpecImpl(String text)
      {
         super(ISolverSpecification.class);
         m_Text = text;
      }

      public String GetSolverName()
      {
         String t = m_Text.trim();
         int bracket = t.indexOf('[');
         return EntityText.unquote((bracket < 0 ? t : t.substring(0, bracket)).trim());
      }

      public void SetSolverName(String name)
      {
         String t = m_Text.trim();
         int bracket = t.indexOf('[');
         m_Text = "\"" + name + "\"" + (bracket < 0 ? "" : " " + t.substring(bracket));
      }

      public String GetStringRepresentation() { return m_Text; }
      public void Destroy() { release(); }
   }
}
