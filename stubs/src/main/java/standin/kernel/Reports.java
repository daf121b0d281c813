/* Stand-in for the engine's kernel (gSERVERcorba.exe): the files and diagnostic texts it makes
 * from the flattened process: output/UnitTree.dat (the unit tree the IME reads with
 * CaseUnitTreeHandler), the problem report (.lst), the saved variable set (.gSTORE, or .gSTOREE
 * in the encrypted format the IME reads), the parameter estimation and experiment design reports (.xout:
 * each experiment's measured variables at their measurement times, with the values its own run predicts
 * and the standard deviations its sensor's variance model gives) and the answers to the Query*
 * diagnostics. */
package standin.kernel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valviza.gpromskit.models.mv.VarianceModel;
import valviza.gserver.GpromsFileEncryption;

/**
 * Report writers.
 */
final class Reports
{
   /** The password the IME encrypts saved variable sets with; a file format constant. */
   private static final String SVS_PASSWORD = "VERY_SECURE_ENCRYPTION_PASSWORD";

   private Reports()
   {
   }

   static String xml(String s)
   {
      return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;").replace(">", "&gt;");
   }

   /** Writes the file through a sibling and a rename, so a reader never sees it half written. */
   static void writeAtomically(File file, byte[] data) throws IOException
   {
      File tmp = new File(file.getParentFile(), file.getName() + ".part");
      OutputStream out = new FileOutputStream(tmp);
      try
      {
         out.write(data);
      }
      finally
      {
         out.close();
      }
      if (!tmp.renameTo(file))
      {
         file.delete();
         if (!tmp.renameTo(file))
            throw new IOException("cannot write " + file);
      }
   }

   static byte[] lines(List<String> lines)
   {
      StringBuilder sb = new StringBuilder();
      for (String l : lines)
         sb.append(l).append('\n');
      return sb.toString().getBytes(StandardCharsets.UTF_8);
   }

   // ---------------------------------------------------------------- unit tree

   static void writeUnitTree(FlatModel m, File file) throws IOException
   {
      List<String> out = new ArrayList<String>();
      out.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.add("<UnitTree>");
      for (FlatModel.Unit u : m.m_Units)
         unit(u, "  ", out);
      out.add("</UnitTree>");
      writeAtomically(file, lines(out));
   }

   private static void unit(FlatModel.Unit u, String indent, List<String> out)
   {
      out.add(indent + "<Unit name=\"" + xml(u.m_Name) + "\" type=\"" + xml(u.m_Model) + "\">");
      if (!u.m_Params.isEmpty())
      {
         out.add(indent + "  <ParameterValues>");
         for (FlatModel.Param p : u.m_Params)
            out.add(indent + "    <ParameterValue ParameterId=\"" + xml(p.m_Local) + "\" Kind=\"" + p.m_Kind
               + "\"><Values>" + number(p.m_Value, p.m_Kind) + "</Values></ParameterValue>");
         out.add(indent + "  </ParameterValues>");
      }
      for (Source.Decl p : u.m_Ports)
         out.add(indent + "  <Port name=\"" + xml(p.m_Name.toUpperCase()) + "\" type=\"" + xml(p.m_Type) + "\"/>");
      for (FlatModel.Unit c : u.m_Children)
         unit(c, indent + "  ", out);
      for (String[] s : u.m_Streams)
         out.add(indent + "  <AbstractConnection ConnectionString=\"" + xml(s[0]) + "\"><ConcreteConnection><Type>"
            + xml(s[1]) + "</Type><Source>" + xml(s[2]) + "</Source><Destination>" + xml(s[3])
            + "</Destination></ConcreteConnection></AbstractConnection>");
      out.add(indent + "</Unit>");
   }

   private static String number(double v, String kind)
   {
      return "INTEGER".equals(kind) ? String.valueOf((long)v) : String.valueOf(v);
   }

   // ---------------------------------------------------------------- problem report

   static List<String> problemReport(FlatModel m, boolean complete)
   {
      List<String> out = new ArrayList<String>();
      out.add("Problem report for PROCESS " + m.m_Process.m_Name + " (stand-in kernel), time " + m.m_Time);
      out.add("");
      out.add("Units:");
      for (FlatModel.Unit u : m.m_Units)
         units(u, out);
      out.add("");
      out.add("Parameters (" + m.params().size() + "):");
      for (FlatModel.Param p : m.params().values())
         out.add("  " + p.m_Name + " = " + number(p.m_Value, p.m_Kind) + "  (" + p.m_Kind + ")");
      out.add("");
      out.add("Variables (" + m.size() + ": " + m.count(FlatModel.DIFFERENTIAL) + " differential, "
         + m.count(FlatModel.ALGEBRAIC) + " algebraic, " + m.count(FlatModel.ASSIGNED) + " assigned):");
      for (FlatModel.Var v : m.m_Vars)
         out.add("  " + v.m_Index + "  " + describe(m, v));
      out.add("");
      out.add("Equations (" + m.m_Eqns.size() + "):");
      for (FlatModel.Eqn e : m.m_Eqns)
      {
         out.add("  " + e.m_Index + "  " + e.m_Lhs + " = " + e.m_Rhs + "   (MODEL " + e.m_Model + ", line "
            + e.m_Source.m_Line + ")");
         if (complete)
            out.add("       solved: " + target(m, e) + " := " + e.m_Solved);
      }
      out.add("");
      out.add("Blocks, in evaluation order (" + m.m_Order.size() + "):");
      for (int i = 0; i < m.m_Order.size(); i++)
         out.add("  block " + i + ": equation " + m.m_Order.get(i).m_Index + " determines " + target(m, m.m_Order.get(i)));
      for (String note : m.m_Notes)
         out.add(note);
      return out;
   }

   private static void units(FlatModel.Unit u, List<String> out)
   {
      out.add("  " + u.m_Path + "  (MODEL " + u.m_Model + ")");
      for (FlatModel.Unit c : u.m_Children)
         units(c, out);
   }

   static String target(FlatModel m, FlatModel.Eqn e)
   {
      return (e.m_Target >= m.size() ? "$" : "") + m.m_Vars.get(e.m_Target % m.size()).m_Name;
   }

   static String describe(FlatModel m, FlatModel.Var v)
   {
      return v.m_Name + " = " + m.value(v) + "  " + FlatModel.KIND_NAMES[v.m_Kind] + ", type " + v.m_Type.m_Name
         + " [" + v.m_Type.m_Lower + ", " + v.m_Type.m_Upper + "]"
         + (v.m_Type.m_Unit.isEmpty() ? "" : " " + v.m_Type.m_Unit);
   }

   // ---------------------------------------------------------------- saved variable set

   static void writeSavedSet(FlatModel m, File file, boolean input, boolean algebraic, boolean state,
      boolean encrypted) throws IOException
   {
      List<String> out = new ArrayList<String>();
      out.add("# Saved variable set of PROCESS " + m.m_Process.m_Name + " at time " + m.m_Time
         + ", written by the stand-in kernel");
      for (FlatModel.Var v : m.m_Vars)
      {
         boolean wanted = v.m_Kind == FlatModel.ASSIGNED ? input
                        : v.m_Kind == FlatModel.ALGEBRAIC ? algebraic : state;
         if (wanted)
            out.add(v.m_Name + " := " + m.value(v) + " ; # " + FlatModel.KIND_NAMES[v.m_Kind]);
      }
      byte[] data = lines(out);
      if (encrypted)
      {
         try
         {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            OutputStream enc = new GpromsFileEncryption(SVS_PASSWORD, "").createEncryptionStream(bytes);
            enc.write(data);
            enc.close();
            data = bytes.toByteArray();
         }
         catch (RuntimeException ex)
         {
            throw new IOException("cannot encrypt " + file + ": " + ex);
         }
      }
      writeAtomically(file, data);
   }

   /** Reads an input file, decrypting a .gENCRYPT file with the given password. */
   static String readInput(File file, String password) throws Exception
   {
      byte[] raw = java.nio.file.Files.readAllBytes(file.toPath());
      if (!file.getName().endsWith(".gENCRYPT"))
         return new String(raw, StandardCharsets.UTF_8);
      java.io.InputStream in = new GpromsFileEncryption(password, "")
         .createDecryptionStream(new ByteArrayInputStream(raw));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0;)
         out.write(buf, 0, n);
      in.close();
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
   }

   // ---------------------------------------------------------------- queries

   static List<String> queryVariable(FlatModel m, FlatModel.Var v)
   {
      List<String> out = new ArrayList<String>();
      out.add("Variable " + v.m_Index + ": " + describe(m, v));
      if (v.m_DefinedBy != null)
         out.add("  determined by equation " + v.m_DefinedBy.m_Index + ": " + v.m_DefinedBy.m_Lhs + " = "
            + v.m_DefinedBy.m_Rhs);
      else
         out.add("  its value is assigned in PROCESS " + m.m_Process.m_Name);
      for (FlatModel.Eqn e : m.m_Eqns)
         if (e.m_Lhs.count(v.m_Index) + e.m_Rhs.count(v.m_Index) > 0 && e != v.m_DefinedBy)
            out.add("  appears in equation " + e.m_Index);
      return out;
   }

   static List<String> queryEquation(FlatModel m, FlatModel.Eqn e, boolean values)
   {
      List<String> out = new ArrayList<String>();
      out.add("Equation " + e.m_Index + " (MODEL " + e.m_Model + ", line " + e.m_Source.m_Line + ", unit "
         + (e.m_Unit.isEmpty() ? m.m_Process.m_Name : e.m_Unit.substring(0, e.m_Unit.length() - 1)) + "):");
      out.add("  " + e.m_Source);
      out.add("  flattened: " + e.m_Lhs + " = " + e.m_Rhs);
      out.add("  solved for " + target(m, e) + ": " + target(m, e) + " := " + e.m_Solved);
      if (values)
      {
         List<Integer> slots = new ArrayList<Integer>();
         e.m_Lhs.slots(slots);
         e.m_Rhs.slots(slots);
         for (int s : new java.util.TreeSet<Integer>(slots))
            if (s < 2 * m.size())
               out.add("    " + (s >= m.size() ? "$" : "") + m.m_Vars.get(s % m.size()).m_Name + " = " + m.m_Env[s]);
      }
      return out;
   }

   static List<String> queryUnit(FlatModel m, FlatModel.Unit u)
   {
      List<String> out = new ArrayList<String>();
      out.add("Unit " + u.m_Path + " (MODEL " + u.m_Model + ")");
      for (FlatModel.Param p : u.m_Params)
         out.add("  PARAMETER " + p.m_Local + " = " + number(p.m_Value, p.m_Kind));
      for (FlatModel.Var v : u.m_Vars)
         out.add("  VARIABLE " + v.m_Local + " = " + m.value(v) + "  (" + FlatModel.KIND_NAMES[v.m_Kind] + ")");
      for (FlatModel.Unit c : u.m_Children)
         out.add("  UNIT " + c.m_Name + " AS " + c.m_Model);
      return out;
   }

   /** Writes the parameter estimation report (.xout) the IME shows through its ParameterEstimation stylesheet and
    *  reads with EstimationResultReader: each parameter the estimation file's ESTIMATE sections name, at the
    *  value the run used, then each experiment's measured variables at the times its input file (a performed
    *  experiment's MEASURE sections) gives, measured and predicted. */
   static void writeEstimationReport(FlatModel m, List<String> estimation, Map<String, String> experiments,
      Map<String, FlatModel> runs, Map<String, List<double[]>> reported, File file) throws IOException
   {
      List<String> out = new ArrayList<String>();
      out.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.add("<?xml-stylesheet type=\"text/xsl\" href=\"gMB:///valviza/gpromskit/resources/xout/ParameterEstimation.xsl\" media=\"screen\"?>");
      out.add("<!-- No estimation was done by the stand-in kernel: the values are those PROCESS " + m.m_Process.m_Name
         + " was simulated with. -->");
      out.add("<gPROMSParameterEstimation>");
      out.add("  <ModelParameters>");
      for (int i = 0; i + 1 < estimation.size(); i++)
      {
         if (!estimation.get(i).trim().equalsIgnoreCase("ESTIMATE"))
            continue;
         for (String name : estimation.get(i + 1).split(","))
         {
            String path = name.substring(name.lastIndexOf(':') + 1).trim();
            FlatModel.Var v = m.var(path);
            double value = v != null ? m.value(v) : m.value(path.toUpperCase(Locale.ROOT));
            if (Double.isNaN(value))
               continue;
            out.add("    <Parameter Name=\"" + xml(path) + "\">");
            out.add("      <Value>" + value + "</Value>");
            out.add("    </Parameter>");
         }
      }
      out.add("  </ModelParameters>");
      out.add("  <Experiments>");
      List<String[]> groups = blocks(String.join("\n", estimation));
      for (Map.Entry<String, String> e : experiments.entrySet())
      {
         out.add("    <Experiment Name=\"" + xml(e.getKey()) + "\">");
         out.add("      <Measurements>");
         List<String[]> experiment = blocks(e.getValue());
         for (String[] b : experiment)
         {
            if (!b[0].equalsIgnoreCase("MEASURE"))
               continue;
            // MEASURE, the variable, USE_SENSOR and the sensor if any, then "time value" lines
            boolean sensor = b.length > 3 && b[2].equalsIgnoreCase("USE_SENSOR");
            VarianceModel vm = VarianceModel.valueOf(variance(groups, experiment, sensor ? b[3] : b[1], e.getKey()));
            out.add("        <Measurement Name=\"" + xml(b[1]) + "\">");
            for (int i = sensor ? 4 : 2; i < b.length; i++)
            {
               String[] tv = b[i].split("\\s+");
               double time = Double.parseDouble(tv[0]);
               double[] p = predicted(runs.get(e.getKey()), reported.get(e.getKey()), b[1], time, vm);
               if (p != null)
                  out.add("          <ExperimentalPoint><Time>" + time + "</Time><MeasuredValue>" + Double.parseDouble(tv[1])
                     + "</MeasuredValue><PredictedValue>" + p[0] + "</PredictedValue><StandardDeviation>" + p[1]
                     + "</StandardDeviation></ExperimentalPoint>");
            }
            out.add("        </Measurement>");
         }
         out.add("      </Measurements>");
         out.add("    </Experiment>");
      }
      out.add("  </Experiments>");
      out.add("</gPROMSParameterEstimation>");
      writeAtomically(file, lines(out));
   }

   /** Writes the experiment design report (.xout) the IME shows through its ExperimentDesign stylesheet: each
    *  experiment to be designed as its input file gives it, its measured variables at their sensors' measurement
    *  times, one ExperimentalPoint a time with the variables measured then. */
   static void writeDesignReport(List<String> design, Map<String, String> experiments, Map<String, FlatModel> runs,
      Map<String, List<double[]>> reported, File file) throws IOException
   {
      List<String> out = new ArrayList<String>();
      out.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.add("<?xml-stylesheet type=\"text/xsl\" href=\"gMB:///valviza/gpromskit/resources/xout/ExperimentDesign.xsl\" media=\"screen\"?>");
      out.add("<!-- No experiment design was done by the stand-in kernel: each experiment is the one the input gives,"
         + " its predicted values those of its simulation. -->");
      out.add("<gPROMSExperimentDesign>");
      out.add("  <Experiments>");
      List<String[]> groups = blocks(String.join("\n", design));
      for (Map.Entry<String, String> e : experiments.entrySet())
      {
         List<String[]> experiment = blocks(e.getValue());
         // The SingleMeasurements of each measurement time, the extractor dropping a point of fewer than 3 nodes.
         TreeMap<Double, List<String>> points = new TreeMap<Double, List<String>>();
         for (String[] b : experiment)
         {
            if (!b[0].equalsIgnoreCase("MEASURE"))
               continue;
            String sensor = b.length > 3 && b[2].equalsIgnoreCase("USE_SENSOR") ? b[3] : b[1];
            VarianceModel vm = VarianceModel.valueOf(variance(groups, experiment, sensor, e.getKey()));
            for (double time : times(experiment, sensor))
            {
               double[] p = predicted(runs.get(e.getKey()), reported.get(e.getKey()), b[1], time, vm);
               if (p == null)
                  continue;
               if (!points.containsKey(time))
                  points.put(time, new ArrayList<String>());
               points.get(time).add("            <SingleMeasurement Reference=\"" + xml(b[1]) + "\">");
               points.get(time).add("              <PredictedValue>" + p[0] + "</PredictedValue>");
               points.get(time).add("              <StandardDeviation>" + p[1] + "</StandardDeviation>");
               points.get(time).add("            </SingleMeasurement>");
            }
         }
         out.add("    <Experiment Name=\"" + xml(e.getKey()) + "\">");
         out.add("      <Measurements>");
         out.add("        <Measurement>");
         for (Map.Entry<Double, List<String>> p : points.entrySet())
         {
            out.add("          <ExperimentalPoint>");
            out.add("            <Time>" + p.getKey() + "</Time>");
            out.addAll(p.getValue());
            out.add("          </ExperimentalPoint>");
         }
         out.add("        </Measurement>");
         out.add("      </Measurements>");
         out.add("    </Experiment>");
      }
      out.add("  </Experiments>");
      out.add("</gPROMSExperimentDesign>");
      writeAtomically(file, lines(out));
   }

   /** The sections of an input file, as the IME writes them up to a blank line, each as its trimmed lines. */
   private static List<String[]> blocks(String text)
   {
      List<String[]> blocks = new ArrayList<String[]>();
      for (String b : text.trim().split("\\n\\s*\\n"))
         blocks.add(b.trim().split("\\s*\\n\\s*"));
      return blocks;
   }

   private static final Pattern VARIANCE_MODEL =
      Pattern.compile("(?i)(CONSTANT_VARIANCE|CONSTANT_RELATIVE_VARIANCE|HETEROSCEDASTIC|LINEAR_VARIANCE)\\b.*");

   /** The variance model of a sensor in an experiment: that of the activity's MEASUREMENT_GROUP whose SENSOR names it,
    *  picked as AbstractModelValidation.getVarianceForSensor does (one listing the experiment under EXPERIMENTS at once,
    *  else the last listing none), or else that of the experiment's own SENSOR section; null if none. */
   private static String variance(List<String[]> activity, List<String[]> experiment, String sensor, String name)
   {
      String found = null;
      for (String[] b : activity)
      {
         String model = null;
         for (int i = 1; i < b.length && b[0].equalsIgnoreCase("MEASUREMENT_GROUP"); i++)
            if (VARIANCE_MODEL.matcher(b[i]).matches())
               model = b[i];
            else if (b[i].equalsIgnoreCase("SENSOR") && i + 1 < b.length && b[i + 1].equalsIgnoreCase(sensor))
            {
               // its EXPERIMENTS, if any, run up to the next SENSOR
               boolean listed = i + 2 < b.length && b[i + 2].equalsIgnoreCase("EXPERIMENTS");
               for (int j = i + 3; listed && j < b.length && !b[j].equalsIgnoreCase("SENSOR"); j++)
                  if (b[j].equalsIgnoreCase(name))
                     return model;
               if (!listed)
                  found = model;
            }
      }
      if (found != null)
         return found;
      for (String[] b : experiment)
         if (b.length > 2 && b[0].equalsIgnoreCase("SENSOR") && b[1].equalsIgnoreCase(sensor)
            && VARIANCE_MODEL.matcher(b[2]).matches())
            return b[2];
      return null;
   }

   private static final Pattern EQUIDISTANT = Pattern.compile("(?i)EQUIDISTANT\\s*\\(\\s*(\\d+)\\s*\\)");

   /** The measurement times of a sensor of an experiment to be designed, from its SENSOR section's MEASUREMENT_TIMES:
    *  EQUIDISTANT (n) n times spaced evenly up to the EXPERIMENT_DURATION, 0 left out and the end in, as
    *  DiscreteSampling.setPoints spaces them (no duration: 0); FIXEDPOINT or OPTIMISED the times listed; none else. */
   private static Set<Double> times(List<String[]> experiment, String sensor)
   {
      Set<Double> times = new TreeSet<Double>();
      double duration = 0;
      List<String> sampling = new ArrayList<String>();
      for (String[] b : experiment)
      {
         if (b[0].equalsIgnoreCase("EXPERIMENT_DURATION") && b.length > 1)
            duration = Double.parseDouble(b[1].split("[\\s:\\[]")[0]);
         if (b[0].equalsIgnoreCase("SENSOR") && b.length > 1 && b[1].equalsIgnoreCase(sensor))
            for (int i = 2; i < b.length; i++)
               if (!sampling.isEmpty() || b[i - 1].equalsIgnoreCase("MEASUREMENT_TIMES"))
                  sampling.add(b[i]);
      }
      Matcher m = sampling.isEmpty() ? null : EQUIDISTANT.matcher(sampling.get(0));
      if (m != null && m.matches())
      {
         int n = Math.max(1, Integer.parseInt(m.group(1)));
         for (int i = 1; i <= n; ++i)
            times.add(duration / n * i);
      }
      else
         for (int i = 1; i < sampling.size(); i++)
            times.add(Double.parseDouble(sampling.get(i)));
      return times;
   }

   /**
    * The predicted value of a variable at a time of an experiment's run and its standard deviation, the root of the
    * variance model's variance of it; null when the run holds no such variable or no value then, or there is no
    * variance model (the IME runs no activity with a measurement lacking one). The run's values are those recorded
    * at its reporting times, each {values of the variables by index, time}: the value at a time between two of them is
    * interpolated linearly, a time outside the simulated span has none.
    */
   private static double[] predicted(FlatModel m, List<double[]> reported, String path, double time, VarianceModel vm)
   {
      FlatModel.Var v = m.var(path);
      int t = m.size();
      for (int i = 0; v != null && vm != null && i < reported.size(); i++)
      {
         double[] a = reported.get(Math.max(0, i - 1));
         double[] b = reported.get(i);
         if (time >= a[t] && time <= b[t])
         {
            double p = time == b[t] ? b[v.m_Index] : a[v.m_Index] + (b[v.m_Index] - a[v.m_Index]) * (time - a[t]) / (b[t] - a[t]);
            return new double[] { p, Math.sqrt(vm.getVariance(p)) };
         }
      }
      return null;
   }

   static FlatModel.Unit findUnit(List<FlatModel.Unit> units, String path)
   {
      for (FlatModel.Unit u : units)
      {
         if (u.m_Path.equalsIgnoreCase(path))
            return u;
         FlatModel.Unit c = findUnit(u.m_Children, path);
         if (c != null)
            return c;
      }
      return null;
   }
}
