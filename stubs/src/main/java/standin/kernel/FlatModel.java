/* Stand-in for the engine's kernel (gSERVERcorba.exe): the flattened process and its
 * computation. The process's units are instantiated recursively (a PORT holds the variables of
 * its CONNECTIONTYPE, a TOPOLOGY connection equates them), parameters take their DEFAULT
 * and SET values, ASSIGN fixes the inputs, and each equation is either a differential equation
 * for the one time derivative it holds or an explicit algebraic equation for one undetermined
 * variable (solved through + - * / only). The algebraic equations are evaluated in dependency
 * order, the differential ones integrated with an explicit fixed-step Runge-Kutta method whose
 * step is DASOLV's MaximumStepSize, over the schedule's CONTINUE FOR steps and RESETs. Anything
 * else (simultaneous or implicit equations, under- or over-specification) is refused with a
 * message. */
package standin.kernel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A flattened process.
 */
class FlatModel
{
   /** Status of a problem the stand-in cannot instantiate. */
   static final int INSTANTIATION = 9;
   /** Status of a solver configuration problem. */
   static final int SOLVER_CONFIG = 10;
   /** Status of a failure during the activity. */
   static final int ACTIVITY = 12;

   static final int UNDETERMINED = 0;
   static final int ASSIGNED = 1;
   static final int ALGEBRAIC = 2;
   static final int DIFFERENTIAL = 3;
   static final String[] KIND_NAMES = { "undetermined", "assigned", "algebraic", "differential" };

   /** Default largest step of the integrator, as DASOLV's MaximumStepSize. */
   static final double DEFAULT_STEP = 0.01;

   /** A variable. */
   static class Var
   {
      String m_Name;
      String m_Unit;
      String m_Local;
      Source.VarType m_Type;
      int m_Kind;
      int m_Index;
      Eqn m_DefinedBy;
   }

   /** A parameter. */
   static class Param
   {
      String m_Name;
      String m_Local;
      String m_Kind;
      Expr m_Expr;
      String m_Scope;
      Double m_Value;
      boolean m_Evaluating;
   }

   /** A unit instance. */
   static class Unit
   {
      String m_Name;
      String m_Path;
      String m_Model;
      List<Unit> m_Children = new ArrayList<Unit>();
      List<Param> m_Params = new ArrayList<Param>();
      List<Var> m_Vars = new ArrayList<Var>();
      List<Source.Decl> m_Ports = new ArrayList<Source.Decl>();
      /** The TOPOLOGY's streams: connection text, connection type, source and destination port paths. */
      List<String[]> m_Streams = new ArrayList<String[]>();
   }

   /** An equation of the flattened problem. */
   static class Eqn
   {
      int m_Index;
      String m_Unit;
      String m_Model;
      Source.Equation m_Source;
      Expr m_Lhs;
      Expr m_Rhs;
      int m_Target = -1;
      Expr m_Solved;
   }

   /** An initial condition solved for its state. */
   private static class Initial
   {
      int m_Slot;
      Expr m_Value;
      int m_Line;
   }

   /** Receives the progress of a run. */
   interface Sink
   {
      /** Values at a reporting time. */
      void report(double time) throws ModelException;

      /** A message line. */
      void message(String text);

      /** Non-zero to stop: the status of the interruption. */
      int stopRequested();

      /** SAVE task: writes the saved variable set of that name. */
      void save(String name) throws ModelException;
   }

   final Source m_Source;
   final Source.Body m_Process;
   final List<Var> m_Vars = new ArrayList<Var>();
   final List<Unit> m_Units = new ArrayList<Unit>();
   final List<Eqn> m_Eqns = new ArrayList<Eqn>();
   final List<Eqn> m_Order = new ArrayList<Eqn>();
   final List<String> m_Notes = new ArrayList<String>();
   private final Map<String, Var> m_VarMap = new LinkedHashMap<String, Var>();
   private final Map<String, Param> m_ParamMap = new LinkedHashMap<String, Param>();
   private final List<Initial> m_Initials = new ArrayList<Initial>();
   private int m_N;
   double[] m_Env;
   double m_Time;
   double m_MaxStep = DEFAULT_STEP;
   double m_ReportingInterval = Double.NaN;

   /**
    * Flattens and analyses the process.
    *
    * @throws ModelException with status 3, 9 or 10 when the process cannot be computed
    */
   FlatModel(Source source, Source.Body process) throws ModelException
   {
      m_Source = source;
      m_Process = process;
      for (Source.Decl u : process.m_Units)
         m_Units.add(instantiate(u, "", 0));
      for (Source.Assign a : process.m_Sets)
         set(a, "");
      for (Param p : m_ParamMap.values())
         value(p);
      m_N = m_Vars.size();
      m_Env = new double[2 * m_N + 1];
      for (Source.Assign a : process.m_Assigns)
         assign(a);
      analyse();
      order();
      initials();
      solution();
      for (String s : process.m_Ignored)
         m_Notes.add("The " + s + " section of PROCESS " + process.m_Name + " is not used by the stand-in kernel.");
   }

   int size()
   {
      return m_N;
   }

   Var var(String path)
   {
      return m_VarMap.get(path.toUpperCase(Locale.ROOT));
   }

   Param param(String path)
   {
      return m_ParamMap.get(path.toUpperCase(Locale.ROOT));
   }

   Map<String, Param> params()
   {
      return m_ParamMap;
   }

   int count(int kind)
   {
      int n = 0;
      for (Var v : m_Vars)
         n += v.m_Kind == kind ? 1 : 0;
      return n;
   }

   // ---------------------------------------------------------------- instantiation

   private Unit instantiate(Source.Decl decl, String scope, int depth) throws ModelException
   {
      Source.Body model = m_Source.m_Models.get(decl.m_Type.toUpperCase(Locale.ROOT));
      if (model == null)
         throw new ModelException(Source.SYNTAX, "line " + decl.m_Line + ": MODEL " + decl.m_Type
            + " of unit " + scope + decl.m_Name + " is not defined");
      if (depth > 40)
         throw new ModelException(INSTANTIATION, "MODEL " + model.m_Name + " contains itself");
      Unit unit = new Unit();
      unit.m_Name = decl.m_Name.toUpperCase(Locale.ROOT);
      unit.m_Path = (scope + decl.m_Name).toUpperCase(Locale.ROOT);
      unit.m_Model = model.m_Name;
      String prefix = unit.m_Path + ".";
      for (Source.Decl d : model.m_Params)
      {
         String kind = d.m_Type.toUpperCase(Locale.ROOT);
         if (!kind.equals("REAL") && !kind.equals("INTEGER"))
            throw new ModelException(INSTANTIATION, "line " + d.m_Line + ": " + kind
               + " parameters are not supported by the stand-in kernel");
         Param p = new Param();
         p.m_Name = prefix + d.m_Name.toUpperCase(Locale.ROOT);
         p.m_Local = d.m_Name.toUpperCase(Locale.ROOT);
         p.m_Kind = kind;
         p.m_Expr = d.m_Default;
         p.m_Scope = prefix;
         declare(p.m_Name, d.m_Line);
         m_ParamMap.put(p.m_Name, p);
         unit.m_Params.add(p);
      }
      for (Source.Decl d : model.m_Vars)
         addVar(unit, prefix, d);
      // A port holds the variables of its connection type.
      for (Source.Decl d : model.m_Ports)
      {
         for (Source.Decl f : connectionType(d).m_Vars)
            addVar(unit, prefix + d.m_Name.toUpperCase(Locale.ROOT) + ".", f);
         unit.m_Ports.add(d);
      }
      for (Source.Decl d : model.m_Units)
         unit.m_Children.add(instantiate(d, prefix, depth + 1));
      for (Source.Equation c : model.m_Topology)
         connect(unit, model, c);
      // A model's SET comes after its units' own SETs, so it overrides them.
      for (Source.Assign a : model.m_Sets)
         set(a, prefix);
      for (Source.Equation e : model.m_Equations)
      {
         Eqn q = new Eqn();
         q.m_Index = m_Eqns.size();
         q.m_Unit = prefix + e.m_Prefix.toUpperCase(Locale.ROOT);
         q.m_Model = model.m_Name;
         q.m_Source = e;
         m_Eqns.add(q);
      }
      for (String s : model.m_Ignored)
         m_Notes.add("The " + s + " section of MODEL " + model.m_Name + " is not used by the stand-in kernel.");
      return unit;
   }

   private void addVar(Unit unit, String prefix, Source.Decl d) throws ModelException
   {
      Var v = new Var();
      v.m_Type = m_Source.m_Types.get(d.m_Type.toUpperCase(Locale.ROOT));
      if (v.m_Type == null)
         throw new ModelException(Source.SYNTAX, "line " + d.m_Line + ": variable type " + d.m_Type
            + " is not declared");
      v.m_Name = prefix + d.m_Name.toUpperCase(Locale.ROOT);
      v.m_Local = d.m_Name.toUpperCase(Locale.ROOT);
      v.m_Unit = unit.m_Path;
      v.m_Index = m_Vars.size();
      declare(v.m_Name, d.m_Line);
      m_Vars.add(v);
      m_VarMap.put(v.m_Name, v);
      unit.m_Vars.add(v);
   }

   private Source.Body connectionType(Source.Decl port) throws ModelException
   {
      Source.Body type = m_Source.m_ConnectionTypes.get(port.m_Type.toUpperCase(Locale.ROOT));
      if (type == null)
         throw new ModelException(Source.SYNTAX, "line " + port.m_Line + ": connection type " + port.m_Type
            + " of port " + port.m_Name + " is not defined");
      return type;
   }

   /** The port a TOPOLOGY path ("unit.port") names in the unit's children. */
   private static Source.Decl port(Unit unit, String path, int line) throws ModelException
   {
      String[] parts = path.toUpperCase(Locale.ROOT).split("\\.");
      Unit u = unit;
      for (int i = 0; u != null && i < parts.length - 1; i++)
      {
         Unit next = null;
         for (Unit c : u.m_Children)
            next = c.m_Name.equals(parts[i]) ? c : next;
         u = next;
      }
      for (int i = 0; u != null && i < u.m_Ports.size(); i++)
         if (u.m_Ports.get(i).m_Name.equalsIgnoreCase(parts[parts.length - 1]))
            return u.m_Ports.get(i);
      throw new ModelException(Source.SYNTAX, "line " + line + ": " + path + " is not a port");
   }

   /** A TOPOLOGY connection: a stream from the outlet to the inlet, equating the ports' variables. */
   private void connect(Unit unit, Source.Body model, Source.Equation c) throws ModelException
   {
      String from = ((Expr.Path)c.m_Lhs).m_Name.toUpperCase(Locale.ROOT);
      String to = ((Expr.Path)c.m_Rhs).m_Name.toUpperCase(Locale.ROOT);
      Source.Decl p1 = port(unit, from, c.m_Line);
      Source.Decl p2 = port(unit, to, c.m_Line);
      if (!p1.m_Type.equalsIgnoreCase(p2.m_Type))
         throw new ModelException(Source.SYNTAX, "line " + c.m_Line + ": " + c + " joins ports of the connection types "
            + p1.m_Type + " and " + p2.m_Type);
      if ("DIRECTION_INLET".equals(p1.m_Dir) || "DIRECTION_OUTLET".equals(p2.m_Dir))
      {
         String t = from;
         from = to;
         to = t;
      }
      for (Source.Decl f : connectionType(p1).m_Vars)
      {
         Source.Equation q = new Source.Equation();
         q.m_Prefix = "";
         q.m_Line = c.m_Line;
         q.m_Lhs = new Expr.Path(to + "." + f.m_Name, false, c.m_Line);
         q.m_Rhs = new Expr.Path(from + "." + f.m_Name, false, c.m_Line);
         Eqn e = new Eqn();
         e.m_Index = m_Eqns.size();
         e.m_Unit = unit.m_Path + ".";
         e.m_Model = model.m_Name;
         e.m_Source = q;
         m_Eqns.add(e);
      }
      unit.m_Streams.add(new String[] { c.toString(), p1.m_Type, unit.m_Path + "." + from, unit.m_Path + "." + to });
   }

   private void declare(String name, int line) throws ModelException
   {
      if (m_VarMap.containsKey(name) || m_ParamMap.containsKey(name))
         throw new ModelException(Source.SYNTAX, "line " + line + ": " + name + " is declared twice");
   }

   private void set(Source.Assign a, String scope) throws ModelException
   {
      String target = (scope + a.m_Prefix + a.m_Target).toUpperCase(Locale.ROOT);
      Param p = m_ParamMap.get(target);
      if (p == null)
         throw new ModelException(Source.SYNTAX, "line " + a.m_Line + ": " + target + " is not a parameter");
      p.m_Expr = a.m_Value;
      p.m_Scope = (scope + a.m_Prefix).toUpperCase(Locale.ROOT);
   }

   /** The value of a parameter, evaluated on first use. */
   private double value(Param p) throws ModelException
   {
      if (p.m_Value != null)
         return p.m_Value;
      if (p.m_Evaluating)
         throw new ModelException(INSTANTIATION, "the value of parameter " + p.m_Name + " depends on itself");
      if (p.m_Expr == null)
         throw new ModelException(INSTANTIATION, "parameter " + p.m_Name + " has no value: it has no DEFAULT and is not SET");
      p.m_Evaluating = true;
      double v = p.m_Expr.resolve(resolver(p.m_Scope, false)).eval(new double[1]);
      p.m_Evaluating = false;
      if ("INTEGER".equals(p.m_Kind))
         v = Math.rint(v);
      if (Double.isNaN(v) || Double.isInfinite(v))
         throw new ModelException(INSTANTIATION, "parameter " + p.m_Name + " evaluates to " + v);
      p.m_Value = v;
      return v;
   }

   /** Resolves names in a scope; variables are allowed only when the flag says so. */
   Expr.Resolver resolver(final String scope, final boolean variables)
   {
      return new Expr.Resolver()
      {
         public Expr resolve(Expr.Path path) throws ModelException
         {
            String key = (scope + path.m_Name).toUpperCase(Locale.ROOT);
            Var v = m_VarMap.get(key);
            if (v != null && variables)
               return path.m_Derivative ? new Expr.Ref(m_N + v.m_Index, "$" + v.m_Name)
                                        : new Expr.Ref(v.m_Index, v.m_Name);
            if (v != null)
               throw new ModelException(INSTANTIATION, "line " + path.m_Line + ": variable " + key
                  + " is used where only parameters are allowed");
            Param p = m_ParamMap.get(key);
            if (p != null && !path.m_Derivative)
               return new Expr.Num(value(p));
            throw new ModelException(Source.SYNTAX, "line " + path.m_Line + ": " + (path.m_Derivative ? "$" : "")
               + key + " is not " + (path.m_Derivative ? "a variable" : "declared"));
         }

         public int timeSlot()
         {
            return 2 * m_N;
         }
      };
   }

   private void assign(Source.Assign a) throws ModelException
   {
      String target = (a.m_Prefix + a.m_Target).toUpperCase(Locale.ROOT);
      Var v = m_VarMap.get(target);
      if (v == null)
         throw new ModelException(Source.SYNTAX, "line " + a.m_Line + ": " + target + " is not a variable");
      if (v.m_Kind == ASSIGNED)
         throw new ModelException(INSTANTIATION, "line " + a.m_Line + ": " + target + " is assigned twice");
      v.m_Kind = ASSIGNED;
      m_Env[v.m_Index] = a.m_Value.resolve(resolver(a.m_Prefix.toUpperCase(Locale.ROOT), false)).eval(m_Env);
   }

   // ---------------------------------------------------------------- structure

   private static Set<Integer> slots(Expr... es)
   {
      List<Integer> all = new ArrayList<Integer>();
      for (Expr e : es)
         e.slots(all);
      return new HashSet<Integer>(all);
   }

   private String where(Eqn e)
   {
      return "equation " + e.m_Index + " (line " + e.m_Source.m_Line + ", MODEL " + e.m_Model + ")";
   }

   private void analyse() throws ModelException
   {
      List<Eqn> pending = new ArrayList<Eqn>();
      for (Eqn e : m_Eqns)
      {
         Expr.Resolver r = resolver(e.m_Unit, true);
         e.m_Lhs = e.m_Source.m_Lhs.resolve(r);
         e.m_Rhs = e.m_Source.m_Rhs.resolve(r);
         int derivative = -1;
         for (int s : slots(e.m_Lhs, e.m_Rhs))
            if (s >= m_N && s < 2 * m_N)
            {
               if (derivative >= 0)
                  throw new ModelException(INSTANTIATION, where(e) + " holds more than one time derivative");
               derivative = s;
            }
         if (derivative < 0)
         {
            pending.add(e);
            continue;
         }
         Var v = m_Vars.get(derivative - m_N);
         if (v.m_Kind == ASSIGNED)
            throw new ModelException(INSTANTIATION, where(e) + " holds the derivative of " + v.m_Name
               + ", which is assigned");
         if (v.m_Kind == DIFFERENTIAL)
            throw new ModelException(INSTANTIATION, where(e) + " is a second differential equation for "
               + v.m_Name + " (first: " + where(v.m_DefinedBy) + ")");
         define(e, derivative);
         v.m_Kind = DIFFERENTIAL;
      }
      while (!pending.isEmpty())
      {
         Eqn chosen = null;
         int target = -1;
         for (Eqn e : pending)
         {
            List<Integer> c = candidates(e);
            if (c.size() == 1)
            {
               chosen = e;
               target = c.get(0);
               break;
            }
         }
         for (int i = 0; chosen == null && i < pending.size(); i++)
         {
            Eqn e = pending.get(i);
            List<Integer> c = candidates(e);
            Expr side = e.m_Lhs instanceof Expr.Ref ? e.m_Lhs : e.m_Rhs;
            if (side instanceof Expr.Ref && c.contains(((Expr.Ref)side).m_Slot))
            {
               chosen = e;
               target = ((Expr.Ref)side).m_Slot;
            }
         }
         if (chosen == null)
         {
            Eqn e = pending.get(0);
            if (candidates(e).isEmpty())
               throw new ModelException(INSTANTIATION, "The problem is over-specified: " + where(e)
                  + ", " + e.m_Source + ", has no variable left to determine");
            StringBuilder sb = new StringBuilder();
            for (Eqn p : pending)
               sb.append("\n   ").append(where(p)).append(": ").append(p.m_Source);
            // In this stub, an equation set that cannot be ordered into one explicit assignment
            // per variable stops the flattening. The engine's kernel solves implicit and
            // simultaneous algebraic equations together with the differential ones.
            throw new ModelException(INSTANTIATION, "These equations form a system of simultaneous "
               + "equations, which the stand-in kernel cannot solve (it evaluates explicit equations only):" + sb);
         }
         define(chosen, target);
         m_Vars.get(target).m_Kind = ALGEBRAIC;
         pending.remove(chosen);
      }
      List<String> open = new ArrayList<String>();
      for (Var v : m_Vars)
         if (v.m_Kind == UNDETERMINED)
            open.add(v.m_Name);
      if (!open.isEmpty())
         throw new ModelException(INSTANTIATION, "The problem is under-specified: " + open.size()
            + " variable(s) are neither assigned nor determined by an equation: "
            + (open.size() > 10 ? open.subList(0, 10) + " ..." : open.toString()));
   }

   /** The undetermined variables an equation reads. */
   private List<Integer> candidates(Eqn e)
   {
      List<Integer> c = new ArrayList<Integer>();
      for (int s : slots(e.m_Lhs, e.m_Rhs))
         if (s < m_N && m_Vars.get(s).m_Kind == UNDETERMINED)
            c.add(s);
      return c;
   }

   private void define(Eqn e, int slot) throws ModelException
   {
      int l = e.m_Lhs.count(slot);
      int r = e.m_Rhs.count(slot);
      Expr solved = l == 1 && r == 0 ? Expr.isolate(e.m_Lhs, slot, e.m_Rhs)
                  : r == 1 && l == 0 ? Expr.isolate(e.m_Rhs, slot, e.m_Lhs) : null;
      Var v = m_Vars.get(slot % m_N);
      if (solved == null)
         throw new ModelException(INSTANTIATION, where(e) + ", " + e.m_Source + ", cannot be solved explicitly for "
            + (slot >= m_N ? "$" : "") + v.m_Name + "; the stand-in kernel solves explicit equations only");
      e.m_Target = slot;
      e.m_Solved = solved;
      v.m_DefinedBy = e;
   }

   /** Puts the equations in evaluation order: each after the ones it reads. */
   private void order() throws ModelException
   {
      Map<Integer, Eqn> bySlot = new LinkedHashMap<Integer, Eqn>();
      for (Eqn e : m_Eqns)
         bySlot.put(e.m_Target, e);
      Set<Eqn> done = new HashSet<Eqn>();
      List<Eqn> path = new ArrayList<Eqn>();
      for (Eqn e : m_Eqns)
         visit(e, bySlot, done, path);
   }

   private void visit(Eqn e, Map<Integer, Eqn> bySlot, Set<Eqn> done, List<Eqn> path) throws ModelException
   {
      if (done.contains(e))
         return;
      if (path.contains(e))
      {
         StringBuilder sb = new StringBuilder();
         for (Eqn p : path.subList(path.indexOf(e), path.size()))
            sb.append("\n   ").append(where(p)).append(": ").append(p.m_Source);
         throw new ModelException(INSTANTIATION, "These equations form an algebraic loop, which the "
            + "stand-in kernel cannot solve:" + sb);
      }
      path.add(e);
      for (int s : slots(e.m_Solved))
      {
         Eqn d = bySlot.get(s);
         // A state's value is known; only its derivative is computed by its equation.
         if (d != null && d != e)
            visit(d, bySlot, done, path);
      }
      path.remove(path.size() - 1);
      done.add(e);
      m_Order.add(e);
   }

   private void initials() throws ModelException
   {
      Set<Integer> given = new HashSet<Integer>();
      for (Source.Equation q : m_Process.m_Initials)
      {
         Expr.Resolver r = resolver(q.m_Prefix.toUpperCase(Locale.ROOT), true);
         Expr lhs = q.m_Lhs.resolve(r);
         Expr rhs = q.m_Rhs.resolve(r);
         List<Integer> open = new ArrayList<Integer>();
         for (int s : slots(lhs, rhs))
         {
            // In this stub, an INITIAL equation that reads any time derivative ends the
            // flattening, so a start from rest such as $X = 0 is refused. The engine's kernel
            // accepts initial conditions written on time derivatives and solves them together with
            // the model's equations.
            if (s >= m_N && s < 2 * m_N)
               throw new ModelException(Source.UNSUPPORTED, "line " + q.m_Line
                  + ": initial conditions on time derivatives are not supported by the stand-in kernel");
            if (s < m_N && m_Vars.get(s).m_Kind == DIFFERENTIAL && !given.contains(s))
               open.add(s);
         }
         int target = open.size() == 1 ? open.get(0) : -1;
         if (lhs instanceof Expr.Ref && open.contains(((Expr.Ref)lhs).m_Slot))
            target = ((Expr.Ref)lhs).m_Slot;
         if (target < 0)
            throw new ModelException(INSTANTIATION, "line " + q.m_Line + ": the initial condition " + q
               + " does not give the value of a differential variable without one");
         Initial i = new Initial();
         i.m_Slot = target;
         i.m_Line = q.m_Line;
         int l = lhs.count(target);
         i.m_Value = l == 1 ? Expr.isolate(lhs, target, rhs) : Expr.isolate(rhs, target, lhs);
         if (i.m_Value == null || lhs.count(target) + rhs.count(target) != 1)
            throw new ModelException(INSTANTIATION, "line " + q.m_Line + ": the initial condition " + q
               + " cannot be solved explicitly for " + m_Vars.get(target).m_Name);
         given.add(target);
         m_Initials.add(i);
      }
      List<String> missing = new ArrayList<String>();
      for (Var v : m_Vars)
         if (v.m_Kind == DIFFERENTIAL && !given.contains(v.m_Index))
            missing.add(v.m_Name);
      if (!missing.isEmpty())
         throw new ModelException(INSTANTIATION, "The initial conditions are incomplete: no INITIAL value for "
            + missing);
   }

   private void solution() throws ModelException
   {
      Map<String, String> sp = m_Process.m_Solution;
      String solver = sp.get("DASOLVER");
      if (solver != null && !solver.equalsIgnoreCase("DASOLV"))
         throw new ModelException(SOLVER_CONFIG, "DASolver " + solver
            + " is not available; the stand-in kernel has DASOLV");
      m_MaxStep = number(sp.get("DASOLVER.MAXIMUMSTEPSIZE"), DEFAULT_STEP);
      if (!(m_MaxStep > 0))
         throw new ModelException(SOLVER_CONFIG, "DASOLV's MaximumStepSize must be positive");
      m_ReportingInterval = number(sp.get("REPORTINGINTERVAL"), Double.NaN);
      // Without a SCHEDULE only the initialisation runs, when the intrinsic tasks are turned off (the schedule ignored).
      if (m_Process.m_Schedule.isEmpty() && !"OFF".equalsIgnoreCase(sp.get("INTRINSICTASKS")))
         throw new ModelException(INSTANTIATION, "PROCESS " + m_Process.m_Name + " has no SCHEDULE");
   }

   private static double number(String s, double otherwise) throws ModelException
   {
      if (s == null)
         return otherwise;
      try
      {
         return Double.parseDouble(s);
      }
      catch (NumberFormatException ex)
      {
         throw new ModelException(SOLVER_CONFIG, "'" + s + "' is not a number");
      }
   }

   // ---------------------------------------------------------------- computation

   /** Evaluates the equations in order at the current states and time. */
   private void compute()
   {
      m_Env[2 * m_N] = m_Time;
      for (Eqn e : m_Order)
         m_Env[e.m_Target] = e.m_Solved.eval(m_Env);
   }

   private void check() throws ModelException
   {
      for (Var v : m_Vars)
      {
         double x = m_Env[v.m_Index];
         String at = "At time " + m_Time + ": ";
         if (Double.isNaN(x) || Double.isInfinite(x))
            throw new ModelException(ACTIVITY, at + v.m_Name + " evaluates to " + x
               + (v.m_DefinedBy != null ? " in " + where(v.m_DefinedBy) + ", " + v.m_DefinedBy.m_Source : ""));
         if (x < v.m_Type.m_Lower || x > v.m_Type.m_Upper)
            throw new ModelException(ACTIVITY, at + v.m_Name + " = " + x + " violates its bounds ["
               + v.m_Type.m_Lower + ", " + v.m_Type.m_Upper + "] (type " + v.m_Type.m_Name + ")");
      }
   }

   /** Derivatives of the states at time t. */
   private double[] rates(double t, int[] states, double[] y)
   {
      for (int i = 0; i < states.length; i++)
         m_Env[states[i]] = y[i];
      double saved = m_Time;
      m_Time = t;
      compute();
      m_Time = saved;
      double[] d = new double[states.length];
      for (int i = 0; i < states.length; i++)
         d[i] = m_Env[m_N + states[i]];
      return d;
   }

   /**
    * Runs the schedule from time 0.
    *
    * @return 1, or the interruption status the sink asked for
    * @throws ModelException with status 12 when the computation fails
    */
   int run(Sink sink, double reportingInterval) throws ModelException
   {
      if (!Double.isNaN(reportingInterval))
         m_ReportingInterval = reportingInterval;
      if (!(m_ReportingInterval > 0))
         m_ReportingInterval = Double.POSITIVE_INFINITY;
      m_Time = 0;
      for (Var v : m_Vars)
         if (v.m_Kind != ASSIGNED)
            m_Env[v.m_Index] = Double.NaN;
      for (Initial i : m_Initials)
      {
         double x = i.m_Value.eval(m_Env);
         if (Double.isNaN(x) || Double.isInfinite(x))
            throw new ModelException(ACTIVITY, "line " + i.m_Line + ": the initial value of "
               + m_Vars.get(i.m_Slot).m_Name + " evaluates to " + x);
         m_Env[i.m_Slot] = x;
      }
      compute();
      check();
      sink.message("Initialisation calculation completed: " + m_N + " variables at time 0.");
      sink.report(m_Time);
      for (Source.Stmt s : m_Process.m_Schedule)
      {
         int status = execute(s, sink);
         if (status != 1)
            return status;
      }
      return 1;
   }

   private int execute(Source.Stmt s, Sink sink) throws ModelException
   {
      if (s.m_Kind == 'S')
      {
         for (Source.Stmt b : s.m_Body)
         {
            int status = execute(b, sink);
            if (status != 1)
               return status;
         }
         return 1;
      }
      if (s.m_Kind == 'V')
      {
         sink.save(s.m_Name);
         return 1;
      }
      if (s.m_Kind == 'R')
      {
         double[] values = new double[s.m_Resets.size()];
         Var[] targets = new Var[values.length];
         for (int i = 0; i < values.length; i++)
         {
            Source.Assign a = s.m_Resets.get(i);
            targets[i] = var(a.m_Prefix + a.m_Target);
            if (targets[i] == null || targets[i].m_Kind != ASSIGNED)
               throw new ModelException(ACTIVITY, "line " + a.m_Line + ": " + (a.m_Prefix + a.m_Target)
                  + " is not an assigned variable and cannot be RESET");
            values[i] = a.m_Value.resolve(resolver(a.m_Prefix.toUpperCase(Locale.ROOT), true)).eval(m_Env);
         }
         for (int i = 0; i < values.length; i++)
         {
            m_Env[targets[i].m_Index] = values[i];
            sink.message("RESET at time " + m_Time + ": " + targets[i].m_Name + " := " + values[i]);
         }
         compute();
         check();
         return 1;
      }
      double duration = s.m_Duration.resolve(resolver("", true)).eval(m_Env);
      if (!(duration >= 0) || Double.isInfinite(duration))
         throw new ModelException(ACTIVITY, "line " + s.m_Line + ": CONTINUE FOR " + duration);
      double end = m_Time + duration;
      sink.message("Integrating from " + m_Time + " to " + end + " (explicit Runge-Kutta, step "
         + m_MaxStep + ")");
      List<Integer> st = new ArrayList<Integer>();
      for (Var v : m_Vars)
         if (v.m_Kind == DIFFERENTIAL)
            st.add(v.m_Index);
      int[] states = new int[st.size()];
      double[] y = new double[states.length];
      for (int i = 0; i < states.length; i++)
      {
         states[i] = st.get(i);
         y[i] = m_Env[states[i]];
      }
      double ri = m_ReportingInterval;
      while (m_Time < end)
      {
         int stop = sink.stopRequested();
         if (stop != 0)
            return stop;
         double next = Double.isInfinite(ri) ? end : Math.min(end, (Math.floor(m_Time / ri + 1e-9) + 1) * ri);
         // Equal steps of at most MaximumStepSize that land exactly on the reporting time.
         double from = m_Time;
         // The step here is fixed: it only splits the span to the next reporting time into equal
         // parts no longer than MaximumStepSize, and there is no error control. DASOLV in the
         // engine's kernel chooses its own step size and uses MaximumStepSize only as an upper
         // bound on it. Worked example: with a span of 1 and a MaximumStepSize of 0.3, ceil(3.33)
         // gives 4 steps of h = 0.25.
         long steps = Math.max(1, (long)Math.ceil((next - from) / m_MaxStep - 1e-9));
         double h = (next - from) / steps;
         for (long n = 1; n <= steps; n++)
         {
            double t = m_Time;
            double[] k1 = rates(t, states, y);
            double[] k2 = rates(t + h / 2, states, add(y, k1, h / 2));
            double[] k3 = rates(t + h / 2, states, add(y, k2, h / 2));
            double[] k4 = rates(t + h, states, add(y, k3, h));
            for (int i = 0; i < y.length; i++)
               y[i] += h / 6 * (k1[i] + 2 * k2[i] + 2 * k3[i] + k4[i]);
            m_Time = n == steps ? next : from + n * h;
            for (int i = 0; i < states.length; i++)
               m_Env[states[i]] = y[i];
            compute();
            check();
            if (sink.stopRequested() != 0)
               break;
         }
         sink.report(m_Time);
      }
      return 1;
   }

   private static double[] add(double[] y, double[] k, double h)
   {
      double[] r = new double[y.length];
      for (int i = 0; i < y.length; i++)
         r[i] = y[i] + h * k[i];
      return r;
   }

   /** The current value of a variable. */
   double value(Var v)
   {
      return m_Env[v.m_Index];
   }

   /** The value of a parameter (already evaluated). */
   double value(String paramName)
   {
      Param p = m_ParamMap.get(paramName);
      return p == null || p.m_Value == null ? Double.NaN : p.m_Value;
   }
}
