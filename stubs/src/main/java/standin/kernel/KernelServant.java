/* Stand-in for the engine's kernel (gSERVERcorba.exe): the IgSERVER servant the IME drives
 * through KernelProcessImpl and ActivityExecutionDriver. Every call with an authentication code
 * checks it the way valviza.gserver.AuthenticationCode makes it (last issued code XOR the first
 * 16 characters of the operation name XOR the constant) and hands back a fresh code. Select,
 * the activities, Write and Save run on one worker thread and end with their finish event;
 * messages go through Messages, results through ResultsStream, files through Reports. */
package standin.kernel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

import valviza.gPROMS.IgSERVERPOA;
import valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder;
import valviza.gPROMS.IgSERVERPackage.Event;
import valviza.gPROMS.IgSERVERPackage.EventData;
import valviza.gPROMS.IgSERVERPackage.EventHolder;
import valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData;
import valviza.gPROMS.IgSERVERPackage.NoData;
import valviza.gPROMS.IgSERVERPackage.StartParams;
import valviza.gserver.GpromsFileEncryption;

/**
 * The kernel servant.
 */
class KernelServant extends IgSERVERPOA implements Messages.EventQueue
{
   static final int OK = 1;
   static final int NOT_STARTED = 0;
   static final int FILE_ACCESS = 2;
   static final int NO_SUCH_PROCESS = 4;
   static final int UNCLASSIFIED = 7;
   static final int BUSY = 8;
   static final int ACTIVITY_FAILURE = 12;
   static final int NO_EVENT = 15;
   static final int WRONG_EVENT = 18;
   static final int INVALID_LICENSE = 23;
   static final int ALREADY_RUNNING = 25;
   static final int NO_ENCRYPTION = 27;
   static final int MESSAGING_FAILED = 29;
   static final int BAD_PASSWORD = 31;
   static final int NOT_FOUND = 36;

   /** Texts for GetError. */
   private static final Map<Integer, String> ERRORS = new HashMap<Integer, String>();
   static
   {
      String[] t = {
         "0", "The gSERVER has not been started, or no licence is available",
         "1", "The operation was completed successfully",
         "2", "The input file could not be accessed",
         "3", "Errors were found while translating the input file",
         "4", "No such process is defined in the input",
         "5", "The ESO is blocking",
         "6", "The input is encrypted and cannot be accessed this way",
         "7", "An unclassified error has arisen",
         "8", "The server is busy",
         "9", "The problem could not be instantiated",
         "10", "The solver configuration is invalid",
         "11", "The optimisation or estimation configuration is invalid",
         "12", "The activity failed",
         "13", "Wrong licence type",
         "14", "There is no event queue",
         "15", "There is no event",
         "16", "The activity priority is invalid",
         "17", "The event queue capacity is invalid",
         "18", "The event reply does not match the outstanding event",
         "19", "Wrong input size",
         "20", "Wrong output size",
         "21", "No status is available",
         "22", "The event queue is full",
         "23", "The input needs a licence that is not available",
         "24", "Invalid licence subtype",
         "25", "The server is already running",
         "26", "The activity was interrupted",
         "27", "Encryption is not allowed",
         "28", "Only encrypted input may be selected",
         "29", "The messaging target could not be set",
         "30", "Dummy gBA",
         "31", "The decryption password is invalid",
         "32", "Invalid ESO flag",
         "33", "The activity was interrupted and its results kept",
         "34", "Out of memory",
         "35", "Foreign object error",
         "36", "Not found",
         "37", "Invalid diagnostic level",
         "999", "Internal error",
         "1000", "Permission denied",
         "1001", "The path name is too long",
         "1002", "No such file or directory",
         "1003", "Not a directory" };
      for (int i = 0; i < t.length; i += 2)
         ERRORS.put(Integer.valueOf(t[i]), t[i + 1]);
   }

   /** The constant of the authentication code, as the IME has it. */
   private static final char[] SHUFFLE = { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '!' };

   private final Runnable m_Exit;
   private final SecureRandom m_Random = new SecureRandom();
   private byte[] m_Code;
   private final LinkedList<Event> m_Events = new LinkedList<Event>();
   private Event m_Retrieved;
   private boolean m_Started;
   private int m_Flags;
   private File m_Dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
   private final Messages m_Msg = new Messages(this);
   private final ExecutorService m_Worker = Executors.newSingleThreadExecutor(new ThreadFactory()
   {
      public Thread newThread(Runnable r)
      {
         Thread t = new Thread(r, "kernel worker");
         t.setDaemon(true);
         return t;
      }
   });
   private volatile boolean m_Busy;
   private volatile boolean m_Active;
   private volatile int m_Stop;
   private volatile int m_Percent;
   private FlatModel m_Model;
   private String m_Activity;
   private String m_Password = "";
   private String m_Grms = "OFF";
   private final List<String> m_Patterns = new ArrayList<String>();
   private double m_ReportingInterval = Double.NaN;

   KernelServant(Runnable exit)
   {
      m_Exit = exit;
   }

   // ---------------------------------------------------------------- authentication, events

   /** The code the client sends: the last issued code XOR the operation name XOR the constant. */
   static byte[] expectedCode(byte[] last, String op)
   {
      byte[] c = last.clone();
      for (int i = 0; i < Math.min(16, op.length()); i++)
         c[i] ^= (byte)op.charAt(i);
      for (int i = 0; i < 16; i++)
         c[i] ^= SHUFFLE[i];
      return c;
   }

   /** Checks the code and issues the next one. */
   private synchronized boolean auth(String op, AuthenticationCodeHolder h)
   {
      if (m_Code == null || h.value == null || !Arrays.equals(expectedCode(m_Code, op), h.value))
      {
         System.err.println("gSERVER: authentication failed for " + op);
         return false;
      }
      m_Code = new byte[16];
      m_Random.nextBytes(m_Code);
      h.value = m_Code.clone();
      return true;
   }

   public void post(Event e)
   {
      synchronized (m_Events)
      {
         m_Events.add(e);
      }
   }

   private void finish(int id, int status)
   {
      EventData d = new EventData();
      GPFinishCORBAData f = new GPFinishCORBAData(status);
      switch (id)
      {
         case 3: d.ActivityFinishData(f); break;
         case 7: d.ActivityInterruptData(f); break;
         case 18: d.SelectFinishData(f); break;
         case 19: d.WriteFinishData(f); break;
         default: d.SaveFinishData(f); break;
      }
      post(new Event(id, false, d));
   }

   private void noData(int id)
   {
      EventData d = new EventData();
      switch (id)
      {
         case 6: d.StartData(new NoData()); break;
         case 8: d.SimulationStartData(new NoData()); break;
         case 9: d.OptimisationStartData(new NoData()); break;
         case 10: d.EstimationStartData(new NoData()); break;
         default: d.ExperimentDesignStartData(new NoData()); break;
      }
      post(new Event(id, false, d));
   }

   // ---------------------------------------------------------------- lifecycle

   public synchronized void InitialiseAuthentication(AuthenticationCodeHolder code)
   {
      byte[] first = new byte[16];
      if (m_Code == null)
      {
         m_Random.nextBytes(first);
         m_Code = first.clone();
      }
      code.value = first;
   }

   public void GetError(int code, StringHolder message)
   {
      String s = ERRORS.get(code);
      message.value = s != null ? s : "Unknown status " + code;
   }

   public synchronized int Start(StartParams p, AuthenticationCodeHolder code)
   {
      if (!auth("Start", code))
         return UNCLASSIFIED;
      if (m_Started)
         return ALREADY_RUNNING;
      if (!"gMsgEvent".equals(p.m_MessageConsumer))
         return MESSAGING_FAILED;
      m_Flags = p.m_Flags;
      if (p.m_WorkingDir != null && !p.m_WorkingDir.isEmpty())
      {
         int status = changeDir(p.m_WorkingDir);
         if (status != OK)
            return status;
      }
      m_Started = true;
      noData(6);
      return OK;
   }

   public synchronized int End(AuthenticationCodeHolder code)
   {
      if (!auth("End", code))
         return UNCLASSIFIED;
      if (m_Busy)
         return BUSY;
      m_Model = null;
      m_Started = false;
      return OK;
   }

   public void Destroy()
   {
      m_Stop = 26;
      m_Exit.run();
   }

   public void SetLowPriority()
   {
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
      m_Worker.execute(new Runnable()
      {
         public void run()
         {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
         }
      });
   }

   public synchronized int SetActivityPriority(int priority, AuthenticationCodeHolder code)
   {
      if (!auth("SetActivityPriority", code))
         return UNCLASSIFIED;
      return priority < 0 || priority > 10 ? 16 : OK;
   }

   public synchronized void GetActivityStatus(IntHolder status, IntHolder percent, AuthenticationCodeHolder code)
   {
      if (!auth("GetActivityStatus", code))
      {
         status.value = UNCLASSIFIED;
         percent.value = 0;
         return;
      }
      status.value = m_Busy ? BUSY : OK;
      percent.value = m_Percent;
   }

   private int changeDir(String path)
   {
      File f = new File(path);
      if (!f.isAbsolute())
         f = new File(m_Dir, path);
      if (path.length() > 4096)
         return 1001;
      if (!f.exists())
         return 1002;
      if (!f.isDirectory())
         return 1003;
      if (!f.canRead() || !f.canExecute())
         return 1000;
      m_Dir = f.getAbsoluteFile();
      if ((m_Flags & 8) == 0)
      {
         new File(m_Dir, "output").mkdirs();
         new File(m_Dir, "save").mkdirs();
      }
      return OK;
   }

   public synchronized int ChDir(String path, AuthenticationCodeHolder code)
   {
      if (!auth("ChDir", code))
         return UNCLASSIFIED;
      if (!m_Started)
         return NOT_STARTED;
      return changeDir(path);
   }

   public synchronized int SetMessaging(String target, AuthenticationCodeHolder code)
   {
      if (!auth("SetMessaging", code))
         return UNCLASSIFIED;
      String t = target.trim();
      if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\""))
         t = t.substring(1, t.length() - 1);
      try
      {
         if (t.startsWith("gMsgModelBuilder::"))
            m_Msg.useStore(t.substring("gMsgModelBuilder::".length()));
         else if (t.equals("gMsgEvent"))
            m_Msg.useEvents();
         else
            return MESSAGING_FAILED;
      }
      catch (IOException ex)
      {
         System.err.println("gSERVER: " + ex);
         return MESSAGING_FAILED;
      }
      return OK;
   }

   // ---------------------------------------------------------------- events

   public synchronized int RetrieveEvent(int timeout, EventHolder event, AuthenticationCodeHolder code)
   {
      EventData none = new EventData();
      none.DefaultData(new NoData());
      event.value = new Event(-1, false, none);
      if (!auth("RetrieveEvent", code))
         return UNCLASSIFIED;
      // Every event is replied to before the next is retrieved; an event left without its reply
      // is dropped, since the stand-in sends no blocking events.
      m_Retrieved = null;
      synchronized (m_Events)
      {
         if (m_Events.isEmpty())
            return NO_EVENT;
         m_Retrieved = m_Events.removeFirst();
      }
      event.value = m_Retrieved;
      return OK;
   }

   public synchronized int ReplyEvent(Event event, AuthenticationCodeHolder code)
   {
      if (!auth("ReplyEvent", code))
         return UNCLASSIFIED;
      if (m_Retrieved == null || m_Retrieved.m_EventId != event.m_EventId)
         return WRONG_EVENT;
      m_Retrieved = null;
      return OK;
   }

   // ---------------------------------------------------------------- select

   /** Starts a job on the worker, or gives the status that prevents it. */
   private int submit(Runnable job)
   {
      if (!m_Started)
         return NOT_STARTED;
      if (m_Busy)
         return BUSY;
      m_Busy = true;
      m_Stop = 0;
      m_Worker.execute(job);
      return OK;
   }

   public synchronized int Select(final String name, final String password, boolean loud, AuthenticationCodeHolder code)
   {
      if (!auth("Select", code))
         return UNCLASSIFIED;
      return submit(new Runnable()
      {
         public void run()
         {
            int status = select(name, password);
            m_Busy = false;
            finish(18, status);
         }
      });
   }

   private int select(String name, String password)
   {
      m_Model = null;
      m_Activity = name;
      m_Password = password == null ? "" : password;
      m_Msg.startGroup("Selecting " + name);
      String text = null;
      try
      {
         File input = new File(new File(m_Dir, "input"), name + ".gPROMS");
         if (!input.exists())
            input = new File(new File(m_Dir, "input"), name + ".gENCRYPT");
         if (!input.exists())
            return fail(FILE_ACCESS, "Neither input/" + name + ".gPROMS nor input/" + name + ".gENCRYPT exists in " + m_Dir);
         try
         {
            text = Reports.readInput(input, m_Password);
         }
         catch (GpromsFileEncryption.IncorrectEncryptionPasswordException | IllegalArgumentException ex)
         {
            return fail(BAD_PASSWORD, "The password does not decrypt " + input.getName());
         }
         catch (Exception ex)
         {
            return fail(FILE_ACCESS, "Cannot read " + input + ": " + ex.getMessage());
         }
         String licences = Source.licenceList(text);
         if (licences != null)
            return fail(INVALID_LICENSE, "The input needs the licence feature(s) " + licences
               + ". The stand-in kernel has no licence server and grants no licence.");
         m_Msg.line("Translating " + input.getName());
         Source source = new Source(text);
         Source.Body process = findProcess(source, name);
         if (process == null)
            return fail(NO_SUCH_PROCESS, "No PROCESS for " + name + " is defined in the input");
         FlatModel model = new FlatModel(source, process);
         for (String s : source.m_Skipped)
            m_Msg.line("Passed over " + s + ": not used by the stand-in kernel.");
         m_Msg.lines(model.m_Notes);
         m_Msg.line("PROCESS " + process.m_Name + ": " + model.m_Units.size() + " unit(s), " + model.params().size()
            + " parameter(s), " + model.size() + " variable(s) (" + model.count(FlatModel.DIFFERENTIAL)
            + " differential, " + model.count(FlatModel.ALGEBRAIC) + " algebraic, "
            + model.count(FlatModel.ASSIGNED) + " assigned), " + model.m_Eqns.size() + " equation(s).");
         m_Msg.line("Selection of " + name + " completed.");
         // The IME overrides these after each selection; until then the process's own settings hold.
         m_Grms = "OFF";
         m_ReportingInterval = Double.NaN;
         m_Patterns.clear();
         m_Patterns.addAll(process.m_Monitor);
         m_Model = model;
         return OK;
      }
      catch (ModelException ex)
      {
         return fail(ex.getStatus(), located(text, ex.getMessage()));
      }
      catch (RuntimeException ex)
      {
         ex.printStackTrace();
         return fail(999, "Internal error of the stand-in kernel: " + ex);
      }
      finally
      {
         m_Msg.endGroup();
      }
   }

   private static final Pattern LINE_MESSAGE = Pattern.compile("line (\\d+): (.*)", Pattern.DOTALL);
   private static final Pattern ENTITY_HEADER = Pattern.compile("(?:LOCKED )?(MODEL|PROCESS|TASK) \\S+ # [^:]*:(\\w+)");

   /** A message "line N: ..." about the input file, said as "Error in KIND entity at line L (N): ..."
    *  (L counted in the entity's own text) when the line lies in an exported entity: the form the
    *  IME's output view goes to the source from. */
   private static String located(String text, String message)
   {
      Matcher m = LINE_MESSAGE.matcher(message);
      if (text == null || !m.matches())
         return message;
      int line = Integer.parseInt(m.group(1));
      String[] lines = text.split("\n", -1);
      for (int i = Math.min(line, lines.length) - 1; i >= 0 && !lines[i].startsWith("END # "); i--)
      {
         Matcher h = ENTITY_HEADER.matcher(lines[i].trim());
         // The exported entity is its header, an empty line, then the entity's text.
         if (h.matches() && line - i - 2 >= 1)
            return "Error in " + h.group(1) + " " + h.group(2) + " at line " + (line - i - 2) + " (" + line + "): "
               + m.group(2);
      }
      return message;
   }

   private int fail(int status, String text)
   {
      m_Msg.line("ERROR: " + text);
      return status;
   }

   private static final Pattern PROCESS_LINE = Pattern.compile("(?im)^\\s*PROCESS\\s+([A-Za-z_][\\w.]*)");

   /** The process an activity runs: its namesake, the one its activity files name, or the only one. */
   private Source.Body findProcess(Source source, String name)
   {
      Source.Body b = source.m_Processes.get(name.toUpperCase(Locale.ROOT));
      if (b != null)
         return b;
      File[] files = new File(m_Dir, "input").listFiles();
      for (int pass = 0; pass < 2 && files != null; pass++)
         for (File f : files)
         {
            String n = f.getName();
            boolean own = n.equalsIgnoreCase(name + ".gOPT") || n.equalsIgnoreCase(name + ".gEST")
               || n.equalsIgnoreCase(name + ".gED");
            boolean experiment = n.endsWith(".RUN") || n.endsWith(".EXP");
            if (pass == 0 ? !own : !experiment)
               continue;
            try
            {
               Matcher m = PROCESS_LINE.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
               if (m.find() && source.m_Processes.containsKey(m.group(1).toUpperCase(Locale.ROOT)))
                  return source.m_Processes.get(m.group(1).toUpperCase(Locale.ROOT));
            }
            catch (IOException ex)
            {
               System.err.println("gSERVER: " + ex);
            }
         }
      return source.m_Processes.size() == 1 ? source.m_Processes.values().iterator().next() : null;
   }

   public synchronized int OverrideSolutionParameters(String path, String value, AuthenticationCodeHolder code)
   {
      if (!auth("OverrideSolutionParameters", code))
         return UNCLASSIFIED;
      if (m_Busy)
         return BUSY;
      String p = path.trim();
      if (p.equalsIgnoreCase("gRMS"))
         m_Grms = value;
      else if (p.equalsIgnoreCase("MonitorPatterns_CLEAR"))
         m_Patterns.clear();
      else if (p.equalsIgnoreCase("MonitorPatterns_ADD"))
         m_Patterns.add(value.trim());
      else if (p.equalsIgnoreCase("ReportingIterations"))
      {
         // Which iterations of an optimisation to report; the stand-in does no iterations.
         if (!value.trim().matches("(?i)final|major|all"))
            return 10;
      }
      else if (p.equalsIgnoreCase("ReportingInterval"))
      {
         try
         {
            double ri = Double.parseDouble(value.trim());
            m_ReportingInterval = ri < 0 ? Double.POSITIVE_INFINITY : ri;
         }
         catch (NumberFormatException ex)
         {
            return 10;
         }
      }
      else
         return NOT_FOUND;
      return OK;
   }

   // ---------------------------------------------------------------- activities

   public synchronized int SimulateMT(String process, int nodes, int options, AuthenticationCodeHolder code)
   {
      return auth("SimulateMT", code) ? activity(8, "simulation") : UNCLASSIFIED;
   }

   public synchronized int OptimiseMT(String process, int nodes, AuthenticationCodeHolder code)
   {
      return auth("OptimiseMT", code) ? activity(9, "optimisation") : UNCLASSIFIED;
   }

   public synchronized int EstimateMT(String process, int nodes, AuthenticationCodeHolder code)
   {
      return auth("EstimateMT", code) ? activity(10, "parameter estimation") : UNCLASSIFIED;
   }

   public synchronized int DesignExperimentMT(String process, int nodes, AuthenticationCodeHolder code)
   {
      return auth("DesignExperimentMT", code) ? activity(12, "experiment design") : UNCLASSIFIED;
   }

   private int activity(final int startEvent, final String what)
   {
      if (m_Model == null)
         return m_Started ? NO_SUCH_PROCESS : NOT_STARTED;
      return submit(new Runnable()
      {
         public void run()
         {
            m_Active = true;
            m_Percent = 0;
            noData(startEvent);
            int status = runActivity(startEvent, what);
            m_Active = false;
            m_Percent = 100;
            m_Busy = false;
            if (status == 26 || status == 33)
               finish(7, status);
            else
               finish(3, status);
         }
      });
   }

   private int runActivity(int kind, String what)
   {
      FlatModel model = m_Model;
      m_Msg.startGroup("Executing PROCESS " + model.m_Process.m_Name + " (" + what + " " + m_Activity + ")");
      int status = OK;
      try
      {
         if (kind != 8)
            m_Msg.line("The stand-in kernel has no " + what + " algorithm: no " + what + " is done. PROCESS "
               + model.m_Process.m_Name + " is simulated at the initial values given in the input.");
         if ((m_Flags & 0x10) != 0)
            Reports.writeUnitTree(model, new File(new File(m_Dir, "output"), "UnitTree.dat"));
         // An estimation or design simulates each experiment's process, its results under <case>#<experiment>.
         Map<String, FlatModel> runs = kind == 10 || kind == 12 ? experiments(model.m_Source)
            : Collections.singletonMap((String)null, model);
         Map<String, List<double[]>> reported = new HashMap<String, List<double[]>>();
         for (Map.Entry<String, FlatModel> run : runs.entrySet())
            if (status == OK)
            {
               reported.put(run.getKey(), run.getKey() == null ? null : new ArrayList<double[]>());
               status = simulate(model = run.getValue(), run.getKey(), reported.get(run.getKey()));
            }
         if (status == 26)
            m_Msg.line("The " + what + " was interrupted at time " + model.m_Time + ".");
         else if (status == 33)
            m_Msg.line("The " + what + " was interrupted at time " + model.m_Time + "; its results are kept.");
         else if (kind != 8)
         {
            writeActivityFiles(model, runs, reported);
            m_Msg.line("Execution of PROCESS " + model.m_Process.m_Name + " completed at time " + model.m_Time
               + "; no " + what + " was done: the results are those of the initial values.");
         }
         else
            m_Msg.line("Execution of PROCESS " + model.m_Process.m_Name + " completed successfully at time "
               + model.m_Time + ".");
      }
      catch (ModelException ex)
      {
         status = fail(ex.getStatus(), ex.getMessage());
         m_Msg.line("Execution of PROCESS " + model.m_Process.m_Name + " FAILED.");
      }
      catch (IOException ex)
      {
         status = fail(ACTIVITY_FAILURE, ex.getMessage());
      }
      catch (RuntimeException ex)
      {
         ex.printStackTrace();
         status = fail(999, "Internal error of the stand-in kernel: " + ex);
      }
      finally
      {
         m_Msg.endGroup();
      }
      return status;
   }

   /** Simulates a process, its results sent under the case's name, or under <case>#<experiment> for an experiment,
    *  whose values at each reporting time it records (each {values of the variables by index, time}) for the reports. */
   private int simulate(final FlatModel model, String experiment, final List<double[]> reported) throws ModelException
   {
      ResultsStream results = null;
      try
      {
         results = ResultsStream.open(m_Grms, experiment, m_Patterns, model);
         if (results != null)
            m_Msg.line("Sending " + results.size() + " variable(s) to the results server"
               + (experiment == null ? "." : " for experiment " + experiment + "."));
      }
      catch (IOException ex)
      {
         m_Msg.line("WARNING: no results are sent: " + ex.getMessage());
      }
      final ResultsStream out = results;
      try
      {
         return model.run(new FlatModel.Sink()
         {
            public void report(double time) throws ModelException
            {
               if (reported != null)
               {
                  double[] values = Arrays.copyOf(model.m_Env, model.size() + 1);
                  values[model.size()] = time;
                  reported.add(values);
               }
               if (out != null)
                  try
                  {
                     out.time(time, model);
                  }
                  catch (IOException ex)
                  {
                     throw new ModelException(ACTIVITY_FAILURE, "the results connection failed: " + ex.getMessage());
                  }
            }

            public void message(String text)
            {
               m_Msg.line(text);
            }

            public int stopRequested()
            {
               return m_Stop;
            }

            public void save(String name) throws ModelException
            {
               File f = new File(new File(m_Dir, "save"), name + ".gSTORE");
               try
               {
                  Reports.writeSavedSet(model, f, true, true, true, false);
               }
               catch (IOException ex)
               {
                  throw new ModelException(FILE_ACCESS, "Cannot write save/" + f.getName() + ": " + ex.getMessage());
               }
               m_Msg.line("Saved variable set written to save/" + f.getName());
            }
         }, m_ReportingInterval);
      }
      finally
      {
         if (results != null)
            results.close();
      }
   }

   private static final Pattern EXPERIMENT_LIST = Pattern.compile("EXPERIMENTS(_PERFORMED|_TO_BE_DESIGNED)?");

   /** The experiments the activity file lists (an ignored one, in brackets, left out), each with the
    *  process its input/<experiment>.RUN or .EXP names. */
   private Map<String, FlatModel> experiments(Source source) throws IOException, ModelException
   {
      Map<String, FlatModel> runs = new LinkedHashMap<String, FlatModel>();
      boolean list = false;
      for (String line : Files.readAllLines(input(m_Activity + ".gEST", m_Activity + ".gED").toPath(), StandardCharsets.UTF_8))
      {
         String t = line.trim();
         if (list && t.matches("[A-Za-z_]\\w*"))
         {
            File run = input(t + ".RUN", t + ".EXP");
            Matcher m = PROCESS_LINE.matcher(new String(Files.readAllBytes(run.toPath()), StandardCharsets.UTF_8));
            Source.Body b = m.find() ? source.m_Processes.get(m.group(1).toUpperCase(Locale.ROOT)) : null;
            if (b == null)
               throw new ModelException(NO_SUCH_PROCESS, "The PROCESS of experiment " + t + " is not defined in the input");
            runs.put(t, new FlatModel(source, b));
         }
         else if (!t.startsWith("["))
            list = EXPERIMENT_LIST.matcher(t).matches();
      }
      return runs;
   }

   /** The file of input/ with one of the names, case ignored (the IME writes them upper case). */
   private File input(String name, String other) throws IOException
   {
      File[] files = new File(m_Dir, "input").listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         if (files[i].getName().equalsIgnoreCase(name) || files[i].getName().equalsIgnoreCase(other))
            return files[i];
      throw new IOException("Neither input/" + name + " nor input/" + other + " exists in " + m_Dir);
   }

   /** Writes what the IME imports after an optimisation, estimation or design. */
   private void writeActivityFiles(FlatModel model, Map<String, FlatModel> runs, Map<String, List<double[]>> reported)
      throws IOException
   {
      File out = new File(m_Dir, "output");
      File[] inputs = new File(m_Dir, "input").listFiles();
      for (int i = 0; inputs != null && i < inputs.length; i++)
      {
         String n = inputs[i].getName();
         boolean own = n.equalsIgnoreCase(m_Activity + ".gOPT") || n.equalsIgnoreCase(m_Activity + ".gEST")
            || n.equalsIgnoreCase(m_Activity + ".gED") || n.endsWith(".EXP");
         if (own)
         {
            // The case holds the run's own entity under the activity's name, and its Results group takes no
            // activity entities: the result is a text file there, kept under its whole name.
            Files.copy(inputs[i].toPath(), new File(out, n + ".txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
            m_Msg.line("Written output/" + n + ".txt with its values unchanged.");
         }
         // The report's name is not the saved set's, which the Results group holds under the activity's name.
         boolean design = n.equalsIgnoreCase(m_Activity + ".gED");
         if (design || n.equalsIgnoreCase(m_Activity + ".gEST"))
         {
            // The input file of each of the estimation's performed experiments, or of the design's experiments to be designed.
            Map<String, String> experiments = new LinkedHashMap<String, String>();
            for (String e : runs.keySet())
            {
               File f = input(e + ".RUN", e + ".EXP");
               if (f.getName().toUpperCase(Locale.ROOT).endsWith(design ? ".EXP" : ".RUN"))
                  experiments.put(e, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
            List<String> activity = Files.readAllLines(inputs[i].toPath(), StandardCharsets.UTF_8);
            File report = new File(out, m_Activity + "_Report.xout");
            if (design)
               Reports.writeDesignReport(activity, experiments, runs, reported, report);
            else
               Reports.writeEstimationReport(model, activity, experiments, runs, reported, report);
            m_Msg.line("Written output/" + report.getName() + (design ? " with the predicted values at the measurement times."
               : " with the parameter values used and the measured and predicted values."));
         }
      }
      File svs = new File(new File(m_Dir, "save"), m_Activity + ".gSTORE");
      Reports.writeSavedSet(model, svs, true, true, true, false);
      m_Msg.line("Written save/" + svs.getName() + " with the final values.");
   }

   public synchronized int Interrupt(AuthenticationCodeHolder code)
   {
      if (!auth("Interrupt", code))
         return UNCLASSIFIED;
      if (m_Active)
         m_Stop = 26;
      return OK;
   }

   public synchronized int AcceptResults(AuthenticationCodeHolder code)
   {
      if (!auth("AcceptResults", code))
         return UNCLASSIFIED;
      if (m_Active)
         m_Stop = 33;
      return OK;
   }

   // ---------------------------------------------------------------- reports

   public synchronized int Write(final String fileName, final boolean complete, AuthenticationCodeHolder code)
   {
      if (!auth("Write", code))
         return UNCLASSIFIED;
      if (m_Model == null)
         return m_Started ? NO_SUCH_PROCESS : NOT_STARTED;
      final FlatModel model = m_Model;
      return submit(new Runnable()
      {
         public void run()
         {
            int status = OK;
            try
            {
               File f = new File(fileName).isAbsolute() ? new File(fileName) : new File(m_Dir, fileName);
               Reports.writeAtomically(f, Reports.lines(Reports.problemReport(model, complete)));
               m_Msg.line("Problem report written to " + f.getName());
            }
            catch (IOException ex)
            {
               status = fail(FILE_ACCESS, "Cannot write " + fileName + ": " + ex.getMessage());
            }
            m_Busy = false;
            finish(19, status);
         }
      });
   }

   public synchronized int Save(final String fileName, final boolean input, final boolean algebraic,
      final boolean state, AuthenticationCodeHolder code)
   {
      if (!auth("Save", code))
         return UNCLASSIFIED;
      if (m_Model == null)
         return m_Started ? NO_SUCH_PROCESS : NOT_STARTED;
      final FlatModel model = m_Model;
      return submit(new Runnable()
      {
         public void run()
         {
            int status = OK;
            try
            {
               File f = new File(new File(m_Dir, "save"), fileName);
               Reports.writeSavedSet(model, f, input, algebraic, state, fileName.endsWith(".gSTOREE"));
               m_Msg.line("Saved variable set written to save/" + f.getName());
            }
            catch (IOException ex)
            {
               status = fail(FILE_ACCESS, "Cannot write save/" + fileName + ": " + ex.getMessage());
            }
            m_Busy = false;
            finish(20, status);
         }
      });
   }

   public synchronized int List(AuthenticationCodeHolder code)
   {
      if (!auth("List", code))
         return UNCLASSIFIED;
      if (m_Model == null)
         return m_Started ? NO_SUCH_PROCESS : NOT_STARTED;
      m_Msg.startGroup("Entities of the selected input");
      for (String s : m_Model.m_Source.m_Types.keySet())
         m_Msg.line("DECLARE TYPE " + s);
      for (Source.Body b : m_Model.m_Source.m_Models.values())
         m_Msg.line("MODEL " + b.m_Name);
      for (Source.Body b : m_Model.m_Source.m_Processes.values())
         m_Msg.line("PROCESS " + b.m_Name);
      m_Msg.endGroup();
      return OK;
   }

   public synchronized int Encrypt(String file, String target, String password, AuthenticationCodeHolder code)
   {
      return auth("Encrypt", code) ? NO_ENCRYPTION : UNCLASSIFIED;
   }

   public synchronized int Decrypt(String file, String target, String password, AuthenticationCodeHolder code)
   {
      return auth("Decrypt", code) ? NO_ENCRYPTION : UNCLASSIFIED;
   }

   // ---------------------------------------------------------------- queries

   /** Checks a query call; gives the status that prevents it, or OK. */
   private int query(String op, AuthenticationCodeHolder code)
   {
      if (!auth(op, code))
         return UNCLASSIFIED;
      if (m_Model == null)
         return m_Started ? NO_SUCH_PROCESS : NOT_STARTED;
      return m_Busy ? BUSY : OK;
   }

   private int answer(String heading, List<String> lines)
   {
      m_Msg.startGroup(heading);
      m_Msg.lines(lines);
      m_Msg.endGroup();
      return OK;
   }

   public synchronized int QueryVariable(int id, AuthenticationCodeHolder code)
   {
      int status = query("QueryVariable", code);
      if (status != OK)
         return status;
      if (id < 0 || id >= m_Model.size())
         return fail(NOT_FOUND, "There is no variable " + id + " (0 to " + (m_Model.size() - 1) + ")");
      return answer("Query variable " + id, Reports.queryVariable(m_Model, m_Model.m_Vars.get(id)));
   }

   public synchronized int QueryEquation(int index, AuthenticationCodeHolder code)
   {
      int status = query("QueryEquation", code);
      if (status != OK)
         return status;
      if (index < 0 || index >= m_Model.m_Eqns.size())
         return fail(NOT_FOUND, "There is no equation " + index + " (0 to " + (m_Model.m_Eqns.size() - 1) + ")");
      return answer("Query equation " + index, Reports.queryEquation(m_Model, m_Model.m_Eqns.get(index), true));
   }

   public synchronized int QueryBlock(int block, int parameters, AuthenticationCodeHolder code)
   {
      int status = query("QueryBlock", code);
      if (status != OK)
         return status;
      if (block < 0 || block >= m_Model.m_Order.size())
         return fail(NOT_FOUND, "There is no block " + block + " (0 to " + (m_Model.m_Order.size() - 1) + ")");
      FlatModel.Eqn e = m_Model.m_Order.get(block);
      List<String> lines = new ArrayList<String>();
      lines.add("Block " + block + " of " + m_Model.m_Order.size() + ": 1 equation, explicit; equation " + e.m_Index
         + " determines " + Reports.target(m_Model, e));
      if (parameters != 0)
         lines.addAll(Reports.queryEquation(m_Model, e, true));
      return answer("Query block " + block, lines);
   }

   public synchronized int QueryUnit(String unit, String fileName, AuthenticationCodeHolder code)
   {
      int status = query("QueryUnit", code);
      if (status != OK)
         return status;
      FlatModel.Unit u = Reports.findUnit(m_Model.m_Units, unit.trim());
      if (u == null)
         return fail(NOT_FOUND, "There is no unit " + unit);
      return answer("Query unit " + u.m_Path, Reports.queryUnit(m_Model, u));
   }

   public synchronized int QueryPath(String path, int type, AuthenticationCodeHolder code)
   {
      int status = query("QueryPath", code);
      if (status != OK)
         return status;
      String p = path.trim();
      FlatModel.Var v = m_Model.var(p);
      if (v != null)
         return answer("Query path " + p, Reports.queryVariable(m_Model, v));
      FlatModel.Param par = m_Model.param(p);
      if (par != null)
         return answer("Query path " + p, Arrays.asList("Parameter " + par.m_Name + " = " + par.m_Value
            + "  (" + par.m_Kind + ")"));
      FlatModel.Unit u = Reports.findUnit(m_Model.m_Units, p);
      if (u != null)
         return answer("Query path " + p, Reports.queryUnit(m_Model, u));
      return fail(NOT_FOUND, "The path " + p + " names no variable, parameter or unit");
   }
}
