/* Stand-in for the engine's kernel (gSERVERcorba.exe): the expressions of the language subset
 * the stand-in kernel computes. A parsed expression names paths; once the process is flattened
 * each path is resolved to a parameter value or to a slot of the value vector, and the resolved
 * expression is evaluated, printed and, for explicit equations, solved for one slot. */
package standin.kernel;

import java.util.List;

/**
 * An expression node.
 */
abstract class Expr
{
   /** Resolves the paths of a parsed expression. */
   interface Resolver
   {
      /** The node for a path: a constant for a parameter or a slot reference for a variable. */
      Expr resolve(Path path) throws ModelException;

      /** The slot holding the time. */
      int timeSlot();
   }

   /** Evaluates a resolved expression over the value vector. */
   abstract double eval(double[] env);

   /** The resolved form of this expression. */
   abstract Expr resolve(Resolver r) throws ModelException;

   /** Adds the slots this resolved expression reads. */
   abstract void slots(List<Integer> out);

   /** How often the given slot is read. */
   abstract int count(int slot);

   /** The text with operators of the given precedence or lower put in brackets. */
   abstract String text(int prec);

   @Override
   public String toString()
   {
      return text(0);
   }

   /**
    * Solves "e = other" for the slot, which e must read once through + - * / and unary minus.
    *
    * @return the expression for the slot, or null if it cannot be isolated
    */
   static Expr isolate(Expr e, int slot, Expr other)
   {
      if (e instanceof Ref && ((Ref)e).m_Slot == slot)
         return other;
      if (e instanceof Neg)
         return isolate(((Neg)e).m_A, slot, new Neg(other));
      if (!(e instanceof Bin))
         return null;
      Bin b = (Bin)e;
      boolean inA = b.m_A.count(slot) > 0;
      Expr rest = inA ? b.m_B : b.m_A;
      Expr with = inA ? b.m_A : b.m_B;
      switch (b.m_Op)
      {
         case '+':
            return isolate(with, slot, new Bin('-', other, rest));
         case '-':
            return isolate(with, slot, inA ? new Bin('+', other, rest) : new Bin('-', rest, other));
         case '*':
            return isolate(with, slot, new Bin('/', other, rest));
         case '/':
            return isolate(with, slot, inA ? new Bin('*', other, rest) : new Bin('/', rest, other));
         default:
            return null;
      }
   }

   /** A number. */
   static class Num extends Expr
   {
      final double m_Value;

      Num(double value)
      {
         m_Value = value;
      }

      double eval(double[] env)
      {
         return m_Value;
      }

      Expr resolve(Resolver r)
      {
         return this;
      }

      void slots(List<Integer> out)
      {
      }

      int count(int slot)
      {
         return 0;
      }

      String text(int prec)
      {
         String s = Double.toString(m_Value);
         return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
      }
   }

   /** A path as written, such as "T101.Level" or "$Level", not yet resolved. */
   static class Path extends Expr
   {
      final String m_Name;
      final boolean m_Derivative;
      final int m_Line;

      Path(String name, boolean derivative, int line)
      {
         m_Name = name;
         m_Derivative = derivative;
         m_Line = line;
      }

      double eval(double[] env)
      {
         throw new IllegalStateException("unresolved " + m_Name);
      }

      Expr resolve(Resolver r) throws ModelException
      {
         return r.resolve(this);
      }

      void slots(List<Integer> out)
      {
      }

      int count(int slot)
      {
         return 0;
      }

      String text(int prec)
      {
         return (m_Derivative ? "$" : "") + m_Name;
      }
   }

   /** The keyword TIME. */
   static class Time extends Expr
   {
      double eval(double[] env)
      {
         throw new IllegalStateException("unresolved TIME");
      }

      Expr resolve(Resolver r)
      {
         return new Ref(r.timeSlot(), "TIME");
      }

      void slots(List<Integer> out)
      {
      }

      int count(int slot)
      {
         return 0;
      }

      String text(int prec)
      {
         return "TIME";
      }
   }

   /** A slot of the value vector: a variable, a time derivative or the time. */
   static class Ref extends Expr
   {
      final int m_Slot;
      final String m_Name;

      Ref(int slot, String name)
      {
         m_Slot = slot;
         m_Name = name;
      }

      double eval(double[] env)
      {
         return env[m_Slot];
      }

      Expr resolve(Resolver r)
      {
         return this;
      }

      void slots(List<Integer> out)
      {
         out.add(m_Slot);
      }

      int count(int slot)
      {
         return m_Slot == slot ? 1 : 0;
      }

      String text(int prec)
      {
         return m_Name;
      }
   }

   /** Unary minus. */
   static class Neg extends Expr
   {
      final Expr m_A;

      Neg(Expr a)
      {
         m_A = a;
      }

      double eval(double[] env)
      {
         return -m_A.eval(env);
      }

      Expr resolve(Resolver r) throws ModelException
      {
         return new Neg(m_A.resolve(r));
      }

      void slots(List<Integer> out)
      {
         m_A.slots(out);
      }

      int count(int slot)
      {
         return m_A.count(slot);
      }

      String text(int prec)
      {
         String s = "-" + m_A.text(3);
         return prec > 1 ? "(" + s + ")" : s;
      }
   }

   /** A binary arithmetic operator: + - * / ^. */
   static class Bin extends Expr
   {
      final char m_Op;
      final Expr m_A;
      final Expr m_B;

      Bin(char op, Expr a, Expr b)
      {
         m_Op = op;
         m_A = a;
         m_B = b;
      }

      double eval(double[] env)
      {
         double a = m_A.eval(env);
         double b = m_B.eval(env);
         switch (m_Op)
         {
            case '+': return a + b;
            case '-': return a - b;
            case '*': return a * b;
            case '/': return a / b;
            default: return Math.pow(a, b);
         }
      }

      Expr resolve(Resolver r) throws ModelException
      {
         return new Bin(m_Op, m_A.resolve(r), m_B.resolve(r));
      }

      void slots(List<Integer> out)
      {
         m_A.slots(out);
         m_B.slots(out);
      }

      int count(int slot)
      {
         return m_A.count(slot) + m_B.count(slot);
      }

      String text(int prec)
      {
         int p = m_Op == '+' || m_Op == '-' ? 1 : m_Op == '^' ? 3 : 2;
         String s = m_A.text(p == 3 ? 4 : p) + " " + m_Op + " " + m_B.text(p + 1);
         return prec > p ? "(" + s + ")" : s;
      }
   }

   /** An intrinsic function call. */
   static class Call extends Expr
   {
      /** The functions and their argument counts; -1 for two or more. */
      static final String[] NAMES = { "SQRT", "EXP", "LOG", "LOG10", "ABS", "SIN", "COS", "TAN",
         "ARCSIN", "ARCCOS", "ARCTAN", "SINH", "COSH", "TANH", "SGN", "INT", "MIN", "MAX" };

      final String m_Name;
      final Expr[] m_Args;

      Call(String name, Expr[] args)
      {
         m_Name = name;
         m_Args = args;
      }

      static boolean isFunction(String name)
      {
         for (String n : NAMES)
            if (n.equals(name))
               return true;
         return false;
      }

      double eval(double[] env)
      {
         double a = m_Args[0].eval(env);
         switch (m_Name)
         {
            case "SQRT": return Math.sqrt(a);
            case "EXP": return Math.exp(a);
            case "LOG": return Math.log(a);
            case "LOG10": return Math.log10(a);
            case "ABS": return Math.abs(a);
            case "SIN": return Math.sin(a);
            case "COS": return Math.cos(a);
            case "TAN": return Math.tan(a);
            case "ARCSIN": return Math.asin(a);
            case "ARCCOS": return Math.acos(a);
            case "ARCTAN": return Math.atan(a);
            case "SINH": return Math.sinh(a);
            case "COSH": return Math.cosh(a);
            case "TANH": return Math.tanh(a);
            case "SGN": return Math.signum(a);
            case "INT": return a < 0 ? Math.ceil(a) : Math.floor(a);
            default:
               for (int i = 1; i < m_Args.length; i++)
                  a = "MIN".equals(m_Name) ? Math.min(a, m_Args[i].eval(env))
                                           : Math.max(a, m_Args[i].eval(env));
               return a;
         }
      }

      Expr resolve(Resolver r) throws ModelException
      {
         Expr[] args = new Expr[m_Args.length];
         for (int i = 0; i < args.length; i++)
            args[i] = m_Args[i].resolve(r);
         return new Call(m_Name, args);
      }

      void slots(List<Integer> out)
      {
         for (Expr a : m_Args)
            a.slots(out);
      }

      int count(int slot)
      {
         int n = 0;
         for (Expr a : m_Args)
            n += a.count(slot);
         return n;
      }

      String text(int prec)
      {
         StringBuilder sb = new StringBuilder(m_Name).append('(');
         for (int i = 0; i < m_Args.length; i++)
            sb.append(i == 0 ? "" : ", ").append(m_Args[i].text(0));
         return sb.append(')').toString();
      }
   }
}
