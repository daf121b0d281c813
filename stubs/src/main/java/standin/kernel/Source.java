/* Stand-in for the engine's kernel (gSERVERcorba.exe): its reader of the exported input file.
 * A small recursive-descent parser of the language subset the stand-in computes: DECLARE TYPE,
 * MODEL (PARAMETER, VARIABLE, UNIT, PORT, TOPOLOGY, SET, EQUATION), CONNECTIONTYPE (VARIABLE)
 * and PROCESS (UNIT, SET, ASSIGN, INITIAL,
 * SOLUTIONPARAMETERS, MONITOR, SCHEDULE with SEQUENCE, CONTINUE FOR, RESET and SAVE "name"), with WITHIN
 * blocks. Other entities are passed over; other sections are passed over with a note; constructs
 * the stand-in cannot compute (arrays, IF, FOR, CASE, steady-state initialisation, other
 * schedule tasks) are refused. */
package standin.kernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The parsed input file.
 */
class Source
{
   /** Status of a syntax error. */
   static final int SYNTAX = 3;
   /** Status of a construct the stand-in cannot compute. */
   static final int UNSUPPORTED = 9;

   /** Section keywords of model and process bodies. */
   private static final Set<String> SECTIONS = new HashSet<String>(Arrays.asList(
      "PARAMETER", "DISTRIBUTION_DOMAIN", "UNIT", "PORT", "VARIABLE", "SELECTOR", "STREAM",
      "SET", "EQUATION", "ASSIGN", "INITIAL", "BOUNDARY", "TOPOLOGY", "PRESET", "INITIALSELECTOR",
      "INITIALISATION_PROCEDURE", "SOLUTIONPARAMETERS", "SCHEDULE", "MONITOR", "INTERMEDIATE",
      "CONSTRAINT", "CONNECTION", "PUBLIC", "PRIVATE", "RESTRICTED", "EXTERNAL", "SETTINGS"));

   /** Words that open a block closed by END. */
   private static final Set<String> OPENERS = new HashSet<String>(Arrays.asList(
      "WITHIN", "SEQUENCE", "PARALLEL", "IF", "FOR", "CASE", "WHILE", "RESET", "REASSIGN",
      "SWITCH", "REPLACE"));

   /** A declared variable type. */
   static class VarType
   {
      String m_Name;
      double m_Default;
      double m_Lower;
      double m_Upper;
      String m_Unit = "";
   }

   /** A declaration "name AS type [DEFAULT value]". */
   static class Decl
   {
      String m_Name;
      String m_Type;
      Expr m_Default;
      int m_Line;
      /** A port's DIRECTION_INLET, DIRECTION_OUTLET or DIRECTION_BIDIRECTIONAL, or null. */
      String m_Dir;
   }

   /** An assignment "target := value" inside WITHIN blocks given by the prefix. */
   static class Assign
   {
      String m_Prefix;
      String m_Target;
      Expr m_Value;
      int m_Line;
   }

   /** An equation "lhs = rhs" inside WITHIN blocks given by the prefix. */
   static class Equation
   {
      String m_Prefix;
      Expr m_Lhs;
      Expr m_Rhs;
      int m_Line;

      @Override
      public String toString()
      {
         return m_Lhs + " = " + m_Rhs;
      }
   }

   /** A schedule statement: 'S' sequence, 'C' continue for, 'R' reset. */
   static class Stmt
   {
      char m_Kind;
      Expr m_Duration;
      List<Assign> m_Resets = new ArrayList<Assign>();
      List<Stmt> m_Body = new ArrayList<Stmt>();
      String m_Name;
      int m_Line;
   }

   /** A model or process. */
   static class Body
   {
      String m_Kind;
      String m_Name;
      int m_Line;
      List<Decl> m_Params = new ArrayList<Decl>();
      List<Decl> m_Vars = new ArrayList<Decl>();
      List<Decl> m_Units = new ArrayList<Decl>();
      List<Decl> m_Ports = new ArrayList<Decl>();
      /** TOPOLOGY connections "port = port", as two paths. */
      List<Equation> m_Topology = new ArrayList<Equation>();
      List<Assign> m_Sets = new ArrayList<Assign>();
      List<Assign> m_Assigns = new ArrayList<Assign>();
      List<Equation> m_Equations = new ArrayList<Equation>();
      List<Equation> m_Initials = new ArrayList<Equation>();
      Map<String, String> m_Solution = new LinkedHashMap<String, String>();
      List<String> m_Monitor = new ArrayList<String>();
      List<Stmt> m_Schedule = new ArrayList<Stmt>();
      List<String> m_Ignored = new ArrayList<String>();
   }

   /** A token: 'i' word, 'n' number, 's' string, 'p' punctuation, 'e' end of text. */
   private static class Tok
   {
      final String m_Text;
      final char m_Kind;
      final int m_Line;

      Tok(String text, char kind, int line)
      {
         m_Text = text;
         m_Kind = kind;
         m_Line = line;
      }

      String upper()
      {
         return m_Text.toUpperCase(Locale.ROOT);
      }

      boolean is(String s)
      {
         return m_Kind != 's' && m_Text.equalsIgnoreCase(s);
      }
   }

   /** Variable types by upper-case name. */
   final Map<String, VarType> m_Types = new LinkedHashMap<String, VarType>();
   /** Models by upper-case name. */
   final Map<String, Body> m_Models = new LinkedHashMap<String, Body>();
   /** Processes by upper-case name. */
   final Map<String, Body> m_Processes = new LinkedHashMap<String, Body>();
   /** Connection types by upper-case name. */
   final Map<String, Body> m_ConnectionTypes = new LinkedHashMap<String, Body>();
   /** Entities passed over, as "KIND name". */
   final List<String> m_Skipped = new ArrayList<String>();

   private final List<Tok> m_Toks = new ArrayList<Tok>();
   private int m_Pos;

   /**
    * Reads the text.
    *
    * @throws ModelException with status 3 for a syntax error, 9 for a construct the stand-in
    *  cannot compute
    */
   Source(String text) throws ModelException
   {
      lex(text);
      while (peek().m_Kind != 'e')
         parseEntity();
   }

   /** The licence features named by a first line "#! LICENSES=...", or null. */
   static String licenceList(String text)
   {
      String first = text.split("\r?\n", 2)[0].trim();
      return first.startsWith("#! LICENSES=") ? first.substring(12).trim() : null;
   }

   // ---------------------------------------------------------------- lexer

   private void lex(String s) throws ModelException
   {
      int line = 1;
      int i = 0;
      int n = s.length();
      while (i < n)
      {
         char c = s.charAt(i);
         if (c == '\n')
         {
            line++;
            i++;
         }
         else if (Character.isWhitespace(c))
            i++;
         else if (c == '#')
         {
            while (i < n && s.charAt(i) != '\n')
               i++;
         }
         else if (c == '{')
         {
            int depth = 0;
            int start = line;
            do
            {
               if (i >= n)
                  throw new ModelException(SYNTAX, "line " + start + ": comment is not closed");
               char d = s.charAt(i++);
               if (d == '{')
                  depth++;
               else if (d == '}')
                  depth--;
               else if (d == '\n')
                  line++;
            }
            while (depth > 0);
         }
         else if (c == '"')
         {
            int j = s.indexOf('"', i + 1);
            if (j < 0 || s.substring(i, j).indexOf('\n') >= 0)
               throw new ModelException(SYNTAX, "line " + line + ": string is not closed");
            m_Toks.add(new Tok(s.substring(i + 1, j), 's', line));
            i = j + 1;
         }
         else if (Character.isLetter(c) || c == '_')
         {
            int j = i;
            while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_'))
               j++;
            m_Toks.add(new Tok(s.substring(i, j), 'i', line));
            i = j;
         }
         else if (Character.isDigit(c))
         {
            int j = i;
            while (j < n && Character.isDigit(s.charAt(j)))
               j++;
            if (j < n && s.charAt(j) == '.')
            {
               j++;
               while (j < n && Character.isDigit(s.charAt(j)))
                  j++;
            }
            if (j < n && (s.charAt(j) == 'e' || s.charAt(j) == 'E'))
            {
               int k = j + 1;
               if (k < n && (s.charAt(k) == '+' || s.charAt(k) == '-'))
                  k++;
               if (k < n && Character.isDigit(s.charAt(k)))
               {
                  j = k;
                  while (j < n && Character.isDigit(s.charAt(j)))
                     j++;
               }
            }
            m_Toks.add(new Tok(s.substring(i, j), 'n', line));
            i = j;
         }
         else
         {
            String two = i + 1 < n ? s.substring(i, i + 2) : "";
            if (two.equals(":=") || two.equals("<=") || two.equals(">=") || two.equals("<>"))
            {
               m_Toks.add(new Tok(two, 'p', line));
               i += 2;
            }
            else if ("()[],;:.=+-*/^$<>".indexOf(c) >= 0)
            {
               m_Toks.add(new Tok(String.valueOf(c), 'p', line));
               i++;
            }
            else
               throw new ModelException(SYNTAX, "line " + line + ": unexpected character '" + c + "'");
         }
      }
      m_Toks.add(new Tok("end of file", 'e', line));
   }

   // ---------------------------------------------------------------- token helpers

   private Tok peek()
   {
      return m_Toks.get(m_Pos);
   }

   private Tok peek(int ahead)
   {
      return m_Toks.get(Math.min(m_Pos + ahead, m_Toks.size() - 1));
   }

   private Tok next()
   {
      Tok t = m_Toks.get(m_Pos);
      if (t.m_Kind != 'e')
         m_Pos++;
      return t;
   }

   private boolean accept(String s)
   {
      if (peek().is(s))
      {
         next();
         return true;
      }
      return false;
   }

   private Tok expect(String s) throws ModelException
   {
      if (!peek().is(s))
         throw syntax("'" + s + "' expected");
      return next();
   }

   private String word() throws ModelException
   {
      if (peek().m_Kind != 'i')
         throw syntax("a name is expected");
      return next().m_Text;
   }

   /** A name that may be qualified with its package ("pkg::Name"); the package is dropped, as the
    *  exported file holds every entity once. */
   private String qualifiedWord() throws ModelException
   {
      String w = word();
      while (peek().is(":") && peek(1).is(":") && peek(2).m_Kind == 'i')
      {
         next();
         next();
         w = next().m_Text;
      }
      return w;
   }

   private ModelException syntax(String what)
   {
      Tok t = peek();
      return new ModelException(SYNTAX, "line " + t.m_Line + ": syntax error at '" + t.m_Text + "': " + what);
   }

   private ModelException unsupported(Tok at, String what)
   {
      return new ModelException(UNSUPPORTED, "line " + at.m_Line + ": " + what
         + " is not supported by the stand-in kernel");
   }

   private boolean atSectionEnd()
   {
      Tok t = peek();
      return t.m_Kind == 'e' || (t.m_Kind == 'i' && (t.is("END") || SECTIONS.contains(t.upper())));
   }

   /** Passes over tokens up to the END closing the current block, which is consumed. */
   private void skipToEnd()
   {
      int depth = 0;
      while (peek().m_Kind != 'e')
      {
         Tok t = next();
         if (t.m_Kind != 'i')
            continue;
         if (OPENERS.contains(t.upper()))
            depth++;
         else if (t.is("END") && depth-- == 0)
            return;
      }
   }

   /** Passes over a section, up to the next section keyword or the END of the entity. */
   private void skipSection()
   {
      int depth = 0;
      while (peek().m_Kind != 'e')
      {
         Tok t = peek();
         if (t.m_Kind == 'i' && depth == 0 && (t.is("END") || SECTIONS.contains(t.upper())))
            return;
         next();
         if (t.m_Kind == 'i' && OPENERS.contains(t.upper()))
            depth++;
         else if (t.is("END"))
            depth--;
      }
   }

   // ---------------------------------------------------------------- entities

   private void parseEntity() throws ModelException
   {
      Tok t = next();
      if (t.is("LOCKED"))
         return;
      if (t.is("DECLARE") && peek().is("TYPE"))
      {
         next();
         parseTypes();
      }
      else if (t.is("MODEL") || t.is("PROCESS") || t.is("CONNECTIONTYPE"))
      {
         Body b = parseBody(t);
         Map<String, Body> map = t.is("MODEL") ? m_Models : t.is("PROCESS") ? m_Processes : m_ConnectionTypes;
         if (map.put(b.m_Name.toUpperCase(Locale.ROOT), b) != null)
            throw new ModelException(SYNTAX, "line " + t.m_Line + ": " + b.m_Kind + " " + b.m_Name
               + " is defined twice");
      }
      else if (t.m_Kind == 'i')
      {
         StringBuilder what = new StringBuilder(t.upper());
         while (peek().m_Line == t.m_Line && peek().m_Kind == 'i')
            what.append(' ').append(next().m_Text);
         m_Skipped.add(what.toString());
         skipToEnd();
      }
      else
         throw new ModelException(SYNTAX, "line " + t.m_Line + ": an entity is expected, found '"
            + t.m_Text + "'");
   }

   private void parseTypes() throws ModelException
   {
      while (!accept("END"))
      {
         accept("LOCKED");
         VarType vt = new VarType();
         vt.m_Name = word();
         expect("=");
         vt.m_Default = constant(parseExpr());
         expect(":");
         vt.m_Lower = constant(parseExpr());
         expect(":");
         vt.m_Upper = constant(parseExpr());
         if (accept("UNIT"))
         {
            expect("=");
            if (peek().m_Kind != 's')
               throw syntax("a unit string is expected");
            vt.m_Unit = next().m_Text;
         }
         accept(";");
         m_Types.put(vt.m_Name.toUpperCase(Locale.ROOT), vt);
      }
   }

   /** The value of a constant expression. */
   static double constant(Expr e) throws ModelException
   {
      final Expr.Resolver none = new Expr.Resolver()
      {
         public Expr resolve(Expr.Path path) throws ModelException
         {
            throw new ModelException(SYNTAX, "line " + path.m_Line + ": a constant is expected, not "
               + path.m_Name);
         }

         public int timeSlot()
         {
            return 0;
         }
      };
      return e.resolve(none).eval(new double[] { 0 });
   }

   private Body parseBody(Tok keyword) throws ModelException
   {
      Body b = new Body();
      b.m_Kind = keyword.upper();
      b.m_Line = keyword.m_Line;
      b.m_Name = qualifiedWord();
      while (peek().is(".") && peek(1).m_Kind == 'i' && peek().m_Line == keyword.m_Line)
      {
         next();
         b.m_Name += "." + next().m_Text;
      }
      while (!accept("END"))
      {
         if (peek().m_Kind == 'e')
            throw syntax("END of " + b.m_Kind + " " + b.m_Name + " expected");
         Tok section = next();
         String s = section.upper();
         if (section.m_Kind != 'i' || !SECTIONS.contains(s))
            throw new ModelException(SYNTAX, "line " + section.m_Line + ": a section is expected, found '"
               + section.m_Text + "'");
         if (s.equals("PARAMETER"))
            parseDecls(b.m_Params, true);
         else if (s.equals("VARIABLE"))
            parseDecls(b.m_Vars, false);
         else if (s.equals("UNIT"))
            parseDecls(b.m_Units, false);
         else if (s.equals("PORT"))
            parseDecls(b.m_Ports, false);
         else if (s.equals("TOPOLOGY"))
            parseTopology(b.m_Topology);
         else if (s.equals("SET"))
            parseStatements(b.m_Sets, "", false, this::parseAssign);
         else if (s.equals("ASSIGN"))
            parseStatements(b.m_Assigns, "", false, this::parseAssign);
         else if (s.equals("EQUATION"))
            parseStatements(b.m_Equations, "", false, this::parseEquation);
         else if (s.equals("INITIAL"))
            parseStatements(b.m_Initials, "", false, this::parseEquation);
         else if (s.equals("SOLUTIONPARAMETERS"))
            parseSolution(b.m_Solution);
         else if (s.equals("MONITOR"))
            parseMonitor(b.m_Monitor);
         else if (s.equals("SCHEDULE"))
         {
            while (!atSectionEnd())
               b.m_Schedule.add(parseStmt());
         }
         else
         {
            b.m_Ignored.add(s);
            skipSection();
         }
      }
      return b;
   }

   private void parseDecls(List<Decl> out, boolean parameters) throws ModelException
   {
      while (!atSectionEnd())
      {
         List<Tok> names = new ArrayList<Tok>();
         do
         {
            if (peek().m_Kind != 'i')
               throw syntax("a name is expected");
            names.add(next());
         }
         while (accept(","));
         expect("AS");
         Tok type = peek();
         if (type.is("ARRAY"))
            throw unsupported(type, "ARRAY");
         String typeName = qualifiedWord();
         // A DISTRIBUTION declaration stops the read with status 9 here, as ARRAY does above,
         // though the engine's kernel reads distributed declarations; only scalar declarations get
         // past this point.
         if (accept("DISTRIBUTION"))
            throw unsupported(type, "DISTRIBUTION");
         String dir = peek().m_Kind == 'i' && peek().upper().startsWith("DIRECTION_") ? next().upper() : null;
         Expr value = null;
         if (parameters && accept("DEFAULT"))
            value = parseExpr();
         accept(";");
         for (Tok name : names)
         {
            Decl d = new Decl();
            d.m_Name = name.m_Text;
            d.m_Type = typeName;
            d.m_Default = value;
            d.m_Line = name.m_Line;
            d.m_Dir = dir;
            out.add(d);
         }
      }
   }

   private String parsePath() throws ModelException
   {
      StringBuilder sb = new StringBuilder(word());
      while (peek().is(".") && peek(1).m_Kind == 'i')
      {
         next();
         sb.append('.').append(next().m_Text);
      }
      // A path followed by "(" is an indexed element, which the engine's kernel accepts for arrays
      // and distributions; here it is not parsed but refused with status 9.
      if (peek().is("("))
         throw unsupported(peek(), "an indexed path");
      return sb.toString();
   }

   private void parseTopology(List<Equation> out) throws ModelException
   {
      while (!atSectionEnd())
      {
         Equation q = new Equation();
         q.m_Prefix = "";
         q.m_Line = peek().m_Line;
         q.m_Lhs = new Expr.Path(parsePath(), false, q.m_Line);
         expect("=");
         q.m_Rhs = new Expr.Path(parsePath(), false, q.m_Line);
         accept(";");
         out.add(q);
      }
   }

   /** Reads one statement, at the token given, inside WITHIN blocks given by the prefix. */
   private interface StatementReader<T>
   {
      T read(Tok at, String prefix) throws ModelException;
   }

   /** Reads statements up to the section's end (in a block, its END); WITHIN blocks add to the prefix. */
   private <T> void parseStatements(List<T> out, String prefix, boolean inBlock, StatementReader<T> reader)
      throws ModelException
   {
      while (inBlock ? !peek().is("END") : !atSectionEnd())
      {
         Tok at = peek();
         if (at.m_Kind == 'e')
            throw syntax("END expected");
         if (accept("WITHIN"))
         {
            String p = parsePath();
            expect("DO");
            parseStatements(out, prefix + p + ".", true, reader);
            expect("END");
            continue;
         }
         out.add(reader.read(at, prefix));
      }
   }

   private Assign parseAssign(Tok at, String prefix) throws ModelException
   {
      if (at.is("FOR") || at.is("IF") || at.is("CASE"))
         throw unsupported(at, at.upper());
      Assign a = new Assign();
      a.m_Prefix = prefix;
      a.m_Line = at.m_Line;
      a.m_Target = parsePath();
      expect(":=");
      a.m_Value = parseExpr();
      accept(";");
      return a;
   }

   private Equation parseEquation(Tok at, String prefix) throws ModelException
   {
      if (at.is("FOR") || at.is("IF") || at.is("CASE") || at.is("STEADY_STATE")
            || at.is("SIGMA") || at.is("INTEGRAL") || at.is("PARTIAL"))
         throw unsupported(at, at.upper());
      Equation e = new Equation();
      e.m_Prefix = prefix;
      e.m_Line = at.m_Line;
      e.m_Lhs = parseExpr();
      expect("=");
      e.m_Rhs = parseExpr();
      accept(";");
      return e;
   }

   private void parseSolution(Map<String, String> out) throws ModelException
   {
      while (!atSectionEnd())
      {
         String name = word();
         expect(":=");
         parseSolutionValue(name, out);
         accept(";");
      }
   }

   /** Reads one value; a solver's bracketed settings are kept as "Solver.Setting". */
   private void parseSolutionValue(String name, Map<String, String> out) throws ModelException
   {
      Tok t = peek();
      String value;
      if (t.m_Kind == 's' || t.m_Kind == 'i' && !peek(1).is("("))
         value = next().m_Text;
      else
         value = String.valueOf(constant(parseExpr()));
      out.put(name.toUpperCase(Locale.ROOT), value);
      if (accept("["))
      {
         while (!accept("]"))
         {
            if (peek().m_Kind == 'e')
               throw syntax("']' expected");
            Tok key = next();
            expect(":=");
            parseSolutionValue(name + "." + key.m_Text, out);
            accept(",");
         }
      }
   }

   private void parseMonitor(List<String> out) throws ModelException
   {
      while (!atSectionEnd())
      {
         StringBuilder sb = new StringBuilder();
         while (!peek().is(";") && !atSectionEnd())
            sb.append(next().m_Text);
         accept(";");
         if (sb.length() > 0)
            out.add(sb.toString());
      }
   }

   private Stmt parseStmt() throws ModelException
   {
      Tok t = next();
      Stmt s = new Stmt();
      s.m_Line = t.m_Line;
      if (t.is("SEQUENCE"))
      {
         s.m_Kind = 'S';
         while (!accept("END"))
         {
            if (peek().m_Kind == 'e')
               throw syntax("END of SEQUENCE expected");
            s.m_Body.add(parseStmt());
         }
      }
      else if (t.is("CONTINUE"))
      {
         s.m_Kind = 'C';
         // Only CONTINUE FOR a duration is read; any other CONTINUE form, which the engine's
         // kernel runs, is refused with status 9, so a schedule can advance time only by
         // durations.
         if (!peek().is("FOR"))
            throw unsupported(peek(), "CONTINUE " + peek().m_Text);
         next();
         s.m_Duration = parseExpr();
      }
      else if (t.is("RESET"))
      {
         s.m_Kind = 'R';
         parseStatements(s.m_Resets, "", true, this::parseAssign);
         expect("END");
      }
      else if (t.is("SAVE"))
      {
         s.m_Kind = 'V';
         s.m_Name = next().m_Text;
      }
      else
         throw unsupported(t, "the schedule task " + t.m_Text);
      accept(";");
      return s;
   }

   // ---------------------------------------------------------------- expressions

   Expr parseExpr() throws ModelException
   {
      Expr e = parseTerm();
      while (peek().is("+") || peek().is("-"))
         e = new Expr.Bin(next().m_Text.charAt(0), e, parseTerm());
      return e;
   }

   private Expr parseTerm() throws ModelException
   {
      Expr e = parseUnary();
      while (peek().is("*") || peek().is("/"))
         e = new Expr.Bin(next().m_Text.charAt(0), e, parseUnary());
      return e;
   }

   private Expr parseUnary() throws ModelException
   {
      if (accept("-"))
         return new Expr.Neg(parseUnary());
      if (accept("+"))
         return parseUnary();
      Expr e = parsePrimary();
      if (accept("^"))
         return new Expr.Bin('^', e, parseUnary());
      return e;
   }

   private Expr parsePrimary() throws ModelException
   {
      Tok t = peek();
      if (t.m_Kind == 'n')
         return new Expr.Num(Double.parseDouble(next().m_Text));
      if (accept("("))
      {
         Expr e = parseExpr();
         expect(")");
         return e;
      }
      if (accept("$"))
         return new Expr.Path(parsePath(), true, t.m_Line);
      if (t.m_Kind != 'i')
         throw syntax("an expression is expected");
      String u = t.upper();
      if (u.equals("TIME"))
      {
         next();
         return new Expr.Time();
      }
      if (peek(1).is("(") && (u.equals("OLD") || Expr.Call.isFunction(u)))
      {
         next();
         next();
         List<Expr> args = new ArrayList<Expr>();
         do
            args.add(parseExpr());
         while (accept(","));
         expect(")");
         boolean binary = u.equals("MIN") || u.equals("MAX");
         if (binary ? args.size() < 2 : args.size() != 1)
            throw new ModelException(SYNTAX, "line " + t.m_Line + ": wrong number of arguments to " + u);
         // OLD(x) in a RESET is the value before the reset, which is the value the reset reads.
         return u.equals("OLD") ? args.get(0) : new Expr.Call(u, args.toArray(new Expr[args.size()]));
      }
      if (peek(1).is("("))
         throw unsupported(t, "the function or indexed name " + t.m_Text);
      return new Expr.Path(parsePath(), false, t.m_Line);
   }
}
