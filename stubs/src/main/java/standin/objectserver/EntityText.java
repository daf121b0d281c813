/* Stand-in for the engine's object server (gObjectServer.exe): its language front end, reduced
 * to what the IME reads back. This is the one class that reads entity text: it splits the text
 * of an entity into sections, reads the declarations (PARAMETER, DISTRIBUTION_DOMAIN, UNIT, PORT,
 * VARIABLE, SELECTOR, STREAM), the process sections (SOLUTIONPARAMETERS, MONITOR, INITIAL) and
 * DECLARE TYPE bodies, and reports lexical, bracket, section and declaration problems with
 * their line and column; the syntax itself is checked with the IME's own grammar. */
package standin.objectserver;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import antlr.RecognitionException;
import antlr.TokenStreamException;
import valviza.gpparser.GpromsParseError;
import valviza.gpparser.GpromsParser;

/**
 * The parsed text of one entity.
 */
public class EntityText
{
   /** Problem kinds, as ParsingProblemKind numbers them. */
   static final int SYNTAX = 1;
   static final int SEMANTIC = 2;

   /** Sections whose statements are declarations "names AS type". */
   static final Set<String> DECLARATION_SECTIONS = new HashSet<String>(Arrays.asList(
      "PARAMETER", "DISTRIBUTION_DOMAIN", "UNIT", "PORT", "VARIABLE", "SELECTOR", "STREAM"));

   /** Every section keyword of model, task, process and connection type bodies. */
   static final Set<String> SECTIONS = new HashSet<String>(Arrays.asList(
      "PARAMETER", "DISTRIBUTION_DOMAIN", "UNIT", "PORT", "VARIABLE", "SELECTOR", "STREAM",
      "SET", "EQUATION", "ASSIGN", "INITIAL", "BOUNDARY", "TOPOLOGY", "PRESET", "INITIALSELECTOR",
      "INITIALISATION_PROCEDURE", "SOLUTIONPARAMETERS", "SCHEDULE", "MONITOR", "INTERMEDIATE",
      "CONSTRAINT", "CONNECTION", "PUBLIC", "PRIVATE", "RESTRICTED", "EXTERNAL", "SETTINGS"));

   /** A token of the text. */
   static class Token
   {
      final String text;
      final char kind; // 'i' identifier, 'n' number, 's' string, 'p' punctuation
      final int line;
      final int column;
      final boolean lineStart;
      int offset;

      Token(String text, char kind, int line, int column, boolean lineStart)
      {
         this.text = text;
         this.kind = kind;
         this.line = line;
         this.column = column;
         this.lineStart = lineStart;
      }

      String upper()
      {
         return text.toUpperCase(Locale.ROOT);
      }

      boolean is(String s)
      {
         return text.equalsIgnoreCase(s);
      }
   }

   /** A parse problem: kind, line and column counted from 1, message. */
   static class Problem
   {
      final int kind;
      final int line;
      final int column;
      final String message;

      Problem(int kind, int line, int column, String message)
      {
         this.kind = kind;
         this.line = line;
         this.column = column;
         this.message = message;
      }
   }

   /** One declared name. */
   static class Decl
   {
      String section;
      String name;
      int line;
      /** INLET, OUTLET, BIDIRECTIONAL or null (ports), and the word the text used for it. */
      String direction;
      String directionWord;
      /** "ARRAY" or "DISTRIBUTION" per dimension, with its text. */
      final List<String[]> dims = new ArrayList<String[]>();
      /** The type named after AS (and OF), or the domain text for a distribution domain. */
      String typeName;
      String lower;
      String upper;
      String defaultValue;
      String text;
   }

   final List<Problem> problems = new ArrayList<Problem>();
   final List<Decl> decls = new ArrayList<Decl>();
   final Map<String, String> sections = new LinkedHashMap<String, String>();
   /** Each section as written: its keyword and its source text, keyword included. */
   final List<String[]> sourceSections = new ArrayList<String[]>();
   final Map<String, String> solutionParameters = new LinkedHashMap<String, String>();
   final List<String> monitored = new ArrayList<String>();
   /** DECLARE TYPE body: default, lower, upper, unit. */
   Double typeDefault;
   Double typeLower;
   Double typeUpper;
   String typeUnit = "";

   private final String m_Text;
   private final List<Token> m_Tokens = new ArrayList<Token>();

   private EntityText(String text)
   {
      m_Text = text == null ? "" : text;
   }

   /** Reads a section-structured body of a connection type (2), model (3), task (4) or process
    * (5). The syntax is checked by the IME's own grammar (valviza.gpparser) where it finishes;
    * the checks here stand when it cannot. */
   static EntityText parseBody(int kind, String text)
   {
      EntityText t = new EntityText(text);
      t.tokenize();
      t.checkBrackets();
      t.readSections();
      List<Problem> grammar = grammarProblems(kind, t.m_Text);
      if (grammar != null)
      {
         List<Problem> semantic = new ArrayList<Problem>();
         for (Problem p : t.problems)
         {
            if (p.kind != SYNTAX) semantic.add(p);
         }
         t.problems.clear();
         t.problems.addAll(grammar);
         t.problems.addAll(semantic);
      }
      return t;
   }

   /** The syntax errors the IME's grammar finds in a body, or null when it stops on a lexical
    * error (the lexer here reports those). */
   private static List<Problem> grammarProblems(int kind, String text)
   {
      GpromsParser parser = new GpromsParser(new StringReader(text));
      try
      {
         switch (kind)
         {
            case 2: parser.connectionTypeAttributesEx(); break;
            case 3: parser.modelAttributesEx(); break;
            case 4: parser.taskAttributesEx(); break;
            default: parser.processAttributesEx(); break;
         }
      }
      catch (RecognitionException ex)
      {
         parser.reportError(ex);
      }
      catch (TokenStreamException ex)
      {
         return null;
      }
      List<Problem> result = new ArrayList<Problem>();
      for (GpromsParseError e : parser.getErrors())
      {
         String message = e.message == null ? "syntax error" : e.message.replace("token: null", "end of text")
                                                                        .replace("found 'null'", "found end of text");
         result.add(new Problem(SYNTAX, Math.max(1, e.line), Math.max(1, e.col), message));
      }
      return result;
   }

   /** Reads a DECLARE TYPE body "= default : lower : upper [UNIT = "u"]". */
   static EntityText parseVariableType(String text)
   {
      EntityText t = new EntityText(text);
      t.tokenize();
      t.readVariableType();
      return t;
   }

   /** The tokens of an expression text. */
   static List<Token> tokens(String text)
   {
      EntityText t = new EntityText(text);
      t.tokenize();
      return t.m_Tokens;
   }

   /** Reads a DECLARE STREAM body: checks it lexically only. */
   static EntityText parseOther(String text)
   {
      EntityText t = new EntityText(text);
      t.tokenize();
      t.checkBrackets();
      return t;
   }

   /********************************************************************************
    * Lexer
    ********************************************************************************/
   private void tokenize()
   {
      String s = m_Text;
      int line = 1;
      int lineStartPos = 0;
      boolean atLineStart = true;
      int i = 0;
      while (i < s.length())
      {
         char c = s.charAt(i);
         int col = i - lineStartPos + 1;
         if (c == '\n')
         {
            line++;
            lineStartPos = i + 1;
            atLineStart = true;
            i++;
         }
         else if (Character.isWhitespace(c))
         {
            i++;
         }
         else if (c == '#')
         {
            while (i < s.length() && s.charAt(i) != '\n') i++;
         }
         else if (c == '{')
         {
            int startLine = line;
            int j = i + 1;
            while (j < s.length() && s.charAt(j) != '}')
            {
               if (s.charAt(j) == '\n')
               {
                  line++;
                  lineStartPos = j + 1;
               }
               j++;
            }
            if (j >= s.length())
            {
               problems.add(new Problem(SYNTAX, startLine, col, "Unterminated comment: '}' expected"));
            }
            i = j + 1;
         }
         else if (c == '"')
         {
            int j = i + 1;
            while (j < s.length() && s.charAt(j) != '"' && s.charAt(j) != '\n') j++;
            if (j >= s.length() || s.charAt(j) != '"')
            {
               problems.add(new Problem(SYNTAX, line, col, "Unterminated string"));
               i = j;
            }
            else
            {
               add(new Token(s.substring(i, j + 1), 's', line, col, atLineStart), i);
               atLineStart = false;
               i = j + 1;
            }
         }
         else if (Character.isLetter(c) || c == '_')
         {
            int j = i + 1;
            while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_')) j++;
            add(new Token(s.substring(i, j), 'i', line, col, atLineStart), i);
            atLineStart = false;
            i = j;
         }
         else if (Character.isDigit(c) || (c == '.' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1))))
         {
            int j = i;
            while (j < s.length() && Character.isDigit(s.charAt(j))) j++;
            if (j < s.length() && s.charAt(j) == '.' && !(j + 1 < s.length() && s.charAt(j + 1) == '.'))
            {
               j++;
               while (j < s.length() && Character.isDigit(s.charAt(j))) j++;
            }
            if (j < s.length() && (s.charAt(j) == 'e' || s.charAt(j) == 'E'))
            {
               int k = j + 1;
               if (k < s.length() && (s.charAt(k) == '+' || s.charAt(k) == '-')) k++;
               if (k < s.length() && Character.isDigit(s.charAt(k)))
               {
                  j = k;
                  while (j < s.length() && Character.isDigit(s.charAt(j))) j++;
               }
            }
            add(new Token(s.substring(i, j), 'n', line, col, atLineStart), i);
            atLineStart = false;
            i = j;
         }
         else
         {
            String two = i + 1 < s.length() ? s.substring(i, i + 2) : "";
            String p;
            if (two.equals(":=") || two.equals("<=") || two.equals(">=") || two.equals("<>")
                || two.equals("..") || two.equals("||"))
               p = two;
            else if ("()[]<>=+-*/^:;,.$|&".indexOf(c) >= 0)
               p = String.valueOf(c);
            else
            {
               problems.add(new Problem(SYNTAX, line, col, "Illegal character '" + c + "'"));
               i++;
               continue;
            }
            add(new Token(p, 'p', line, col, atLineStart), i);
            atLineStart = false;
            i += p.length();
         }
      }
   }

   private void add(Token t, int offset)
   {
      t.offset = offset;
      m_Tokens.add(t);
   }

   private void checkBrackets()
   {
      List<Token> open = new ArrayList<Token>();
      for (Token t : m_Tokens)
      {
         if (t.kind != 'p') continue;
         if (t.text.equals("(") || t.text.equals("["))
         {
            open.add(t);
         }
         else if (t.text.equals(")") || t.text.equals("]"))
         {
            String want = t.text.equals(")") ? "(" : "[";
            if (open.isEmpty() || !open.get(open.size() - 1).text.equals(want))
            {
               problems.add(new Problem(SYNTAX, t.line, t.column, "Unexpected '" + t.text + "'"));
               return;
            }
            open.remove(open.size() - 1);
         }
      }
      if (!open.isEmpty())
      {
         Token t = open.get(open.size() - 1);
         problems.add(new Problem(SYNTAX, t.line, t.column,
                                  "'" + t.text + "' is not closed: '" + (t.text.equals("(") ? ")" : "]") + "' expected"));
      }
   }

   /********************************************************************************
    * Sections
    ********************************************************************************/
   private boolean isSectionStart(int i)
   {
      Token t = m_Tokens.get(i);
      if (t.kind != 'i' || !SECTIONS.contains(t.upper())) return false;
      // a section keyword opens a section at the start of a line or after a section keyword
      if (t.lineStart) return true;
      return i > 0 && SECTIONS.contains(m_Tokens.get(i - 1).upper());
   }

   private void readSections()
   {
      int i = 0;
      int n = m_Tokens.size();
      if (n > 0 && !isSectionStart(0))
      {
         Token t = m_Tokens.get(0);
         problems.add(new Problem(SYNTAX, t.line, t.column,
                                  "Unexpected '" + t.text + "': a section keyword was expected"));
         return;
      }
      while (i < n)
      {
         Token head = m_Tokens.get(i);
         String section = head.upper();
         int start = i + 1;
         int end = start;
         while (end < n && !isSectionStart(end)) end++;
         if (end == start && SECTIONS.contains(section)
             && (section.equals("PUBLIC") || section.equals("PRIVATE") || section.equals("RESTRICTED") || section.equals("EXTERNAL")))
         {
            i = end; // access modifier before a section
            continue;
         }
         List<Token> body = m_Tokens.subList(start, end);
         int from = sourceSections.isEmpty() ? 0 : lineStartOffset(head);
         int to = end < n ? lineStartOffset(m_Tokens.get(end)) : m_Text.length();
         sourceSections.add(new String[] {section, m_Text.substring(Math.min(from, to), to)});
         String previous = sections.get(section);
         sections.put(section, (previous == null ? "" : previous + "\n") + text(body));
         if (DECLARATION_SECTIONS.contains(section))
         {
            readDeclarations(section, body);
         }
         else if (section.equals("SOLUTIONPARAMETERS"))
         {
            readSolutionParameters(body);
         }
         else if (section.equals("MONITOR"))
         {
            for (List<Token> stmt : statements(body))
            {
               monitored.add(unquote(text(stmt)));
            }
         }
         else if (section.equals("EQUATION") || section.equals("ASSIGN") || section.equals("SET")
                  || section.equals("PRESET"))
         {
            checkStatements(section, body);
         }
         i = end;
      }
      checkDuplicates();
   }

   /** The offset where the line of a token starts (its indentation included). */
   private int lineStartOffset(Token t)
   {
      int o = t.offset;
      while (o > 0 && m_Text.charAt(o - 1) != '\n') o--;
      return o;
   }

   /** Splits at ';' outside brackets. */
   private static List<List<Token>> statements(List<Token> body)
   {
      List<List<Token>> result = new ArrayList<List<Token>>();
      int depth = 0;
      int start = 0;
      for (int i = 0; i < body.size(); i++)
      {
         String s = body.get(i).text;
         if (s.equals("(") || s.equals("[")) depth++;
         else if (s.equals(")") || s.equals("]")) depth--;
         else if (s.equals(";") && depth <= 0)
         {
            if (i > start) result.add(body.subList(start, i));
            start = i + 1;
         }
      }
      if (start < body.size()) result.add(body.subList(start, body.size()));
      return result;
   }

   private void checkStatements(String section, List<Token> body)
   {
      boolean assignment = !section.equals("EQUATION");
      Set<String> structural = new HashSet<String>(Arrays.asList(
         "FOR", "IF", "CASE", "WHEN", "SWITCH", "WITHIN", "END", "ELSE", "DO", "THEN", "WHILE"));
      for (List<Token> stmt : statements(body))
      {
         boolean ok = false;
         for (Token t : stmt)
         {
            if (structural.contains(t.upper())
                || (assignment ? t.text.equals(":=") : (t.text.equals("=") || t.text.equals("<") || t.text.equals(">")
                                                        || t.text.equals("<=") || t.text.equals(">="))))
            {
               ok = true;
               break;
            }
         }
         if (!ok)
         {
            Token last = stmt.get(stmt.size() - 1);
            problems.add(new Problem(SYNTAX, last.line, last.column + last.text.length(),
                                     "'" + (assignment ? ":=" : "=") + "' expected in " + section + " section"));
         }
         else if (assignment && !stmt.get(0).text.equals(":=") && stmt.get(stmt.size() - 1).text.equals(":="))
         {
            Token last = stmt.get(stmt.size() - 1);
            problems.add(new Problem(SYNTAX, last.line, last.column + 2, "Expression expected after ':='"));
         }
      }
   }

   /** Declarations: "a, b AS [INPUT|OUTPUT] [ARRAY(..) OF | DISTRIBUTION(..) OF] Type [DEFAULT e]". */
   private void readDeclarations(String section, List<Token> body)
   {
      int i = 0;
      while (i < body.size())
      {
         if (body.get(i).text.equals(";"))
         {
            i++;
            continue;
         }
         // names
         List<Token> names = new ArrayList<Token>();
         while (true)
         {
            Token t = body.get(i);
            if (t.kind != 'i')
            {
               problems.add(new Problem(SYNTAX, t.line, t.column, "Name expected in " + section + " section, found '" + t.text + "'"));
               return;
            }
            names.add(t);
            i++;
            if (i < body.size() && body.get(i).text.equals(","))
            {
               i++;
               if (i >= body.size()) break;
               continue;
            }
            break;
         }
         if (i >= body.size() || !body.get(i).is("AS"))
         {
            Token at = i < body.size() ? body.get(i) : names.get(names.size() - 1);
            int col = i < body.size() ? at.column : at.column + at.text.length();
            problems.add(new Problem(SYNTAX, at.line, col, "'AS' expected after '" + names.get(names.size() - 1).text + "'"));
            return;
         }
         i++;
         // the declaration runs to the next line that starts with "name AS" or "name ,"
         int end = i;
         while (end < body.size())
         {
            Token t = body.get(end);
            if (end > i && t.lineStart && t.kind == 'i' && end + 1 < body.size()
                && (body.get(end + 1).is("AS") || body.get(end + 1).text.equals(",")))
               break;
            if (t.text.equals(";")) break;
            end++;
         }
         List<Token> rest = body.subList(i, end);
         if (rest.isEmpty())
         {
            Token last = body.get(i - 1);
            problems.add(new Problem(SYNTAX, last.line, last.column + 2, "Type expected after 'AS'"));
            return;
         }
         for (Token nameToken : names)
         {
            Decl d = readDeclarationType(section, rest);
            if (d == null) return;
            d.section = section;
            d.name = nameToken.text;
            d.line = nameToken.line;
            d.text = nameToken.text + " AS " + text(rest);
            decls.add(d);
         }
         i = end;
      }
   }

   private Decl readDeclarationType(String section, List<Token> rest)
   {
      Decl d = new Decl();
      int i = 0;
      if (section.equals("DISTRIBUTION_DOMAIN"))
      {
         // "[ lower : upper ]" or "( lower : upper )"
         int colon = -1;
         int depth = 0;
         for (int k = 0; k < rest.size(); k++)
         {
            String s = rest.get(k).text;
            if (s.equals("(") || s.equals("[")) depth++;
            else if (s.equals(")") || s.equals("]")) depth--;
            else if (s.equals(":") && depth == 1 && colon < 0) colon = k;
         }
         Token first = rest.get(0);
         if (colon < 0 || !(first.text.equals("[") || first.text.equals("(")))
         {
            problems.add(new Problem(SYNTAX, first.line, first.column, "Domain '[ lower : upper ]' expected"));
            return null;
         }
         d.lower = text(rest.subList(1, colon));
         d.upper = text(rest.subList(colon + 1, rest.size() - 1));
         d.typeName = text(rest);
         return d;
      }
      if (section.equals("SELECTOR"))
      {
         // "( value, value ) [DEFAULT value]"
         int k = 0;
         while (k < rest.size() && !rest.get(k).is("DEFAULT")) k++;
         d.typeName = text(rest.subList(0, k));
         if (k + 1 < rest.size()) d.defaultValue = text(rest.subList(k + 1, rest.size()));
         return d;
      }
      if (i < rest.size() && direction(rest.get(i)) != null)
      {
         d.direction = direction(rest.get(i));
         d.directionWord = rest.get(i).text;
         i++;
      }
      while (i < rest.size() && (rest.get(i).is("ARRAY") || rest.get(i).is("DISTRIBUTION")))
      {
         String how = rest.get(i).upper();
         Token t = rest.get(i);
         if (i + 1 >= rest.size() || !rest.get(i + 1).text.equals("("))
         {
            problems.add(new Problem(SYNTAX, t.line, t.column + t.text.length(), "'(' expected after " + how));
            return null;
         }
         int depth = 0;
         int k = i + 1;
         int argStart = i + 2;
         for (; k < rest.size(); k++)
         {
            String s = rest.get(k).text;
            if (s.equals("(") || s.equals("[")) depth++;
            else if (s.equals(")") || s.equals("]"))
            {
               depth--;
               if (depth == 0) break;
            }
            else if (s.equals(",") && depth == 1)
            {
               d.dims.add(new String[] {how, text(rest.subList(argStart, k))});
               argStart = k + 1;
            }
         }
         if (k >= rest.size()) return null; // reported by the bracket check
         d.dims.add(new String[] {how, text(rest.subList(argStart, k))});
         i = k + 1;
         if (i >= rest.size() || !rest.get(i).is("OF"))
         {
            Token at = rest.get(k);
            problems.add(new Problem(SYNTAX, at.line, at.column + 1, "'OF' expected"));
            return null;
         }
         i++;
      }
      if (d.direction == null && i < rest.size() && direction(rest.get(i)) != null)
      {
         d.direction = direction(rest.get(i));
         d.directionWord = rest.get(i).text;
         i++;
      }
      if (i < rest.size() && rest.get(i).is("CONNECTION") && i + 1 < rest.size()) i++;
      if (i >= rest.size() || rest.get(i).kind != 'i')
      {
         Token at = rest.get(Math.min(i, rest.size() - 1));
         problems.add(new Problem(SYNTAX, at.line, at.column, "Type name expected"));
         return null;
      }

      StringBuilder type = new StringBuilder(rest.get(i).text);
      i++;
      while (i + 1 < rest.size() && rest.get(i).text.equals(".") && rest.get(i + 1).kind == 'i')
      {
         type.append('.').append(rest.get(i + 1).text);
         i += 2;
      }
      d.typeName = type.toString();
      if (d.direction == null && i < rest.size() && direction(rest.get(i)) != null)
      {
         d.direction = direction(rest.get(i));
         d.directionWord = rest.get(i).text;
         i++;
      }
      for (; i < rest.size(); i++)
      {
         if (rest.get(i).is("DEFAULT"))
         {
            if (i + 1 >= rest.size())
            {
               Token at = rest.get(i);
               problems.add(new Problem(SYNTAX, at.line, at.column + at.text.length(), "Value expected after DEFAULT"));
               return null;
            }
            d.defaultValue = text(rest.subList(i + 1, rest.size()));
            break;
         }
      }
      return d;
   }

   /** INLET (INPUT), OUTLET (OUTPUT), BIDIRECTIONAL, or null for another word. */
   private static String direction(Token t)
   {
      String u = t.upper();
      if (u.equals("INPUT") || u.equals("INLET") || u.equals("DIRECTION_INLET")) return "INLET";
      if (u.equals("OUTPUT") || u.equals("OUTLET") || u.equals("DIRECTION_OUTLET")) return "OUTLET";
      if (u.equals("BIDIRECTIONAL") || u.equals("DIRECTION_BIDIRECTIONAL")) return "BIDIRECTIONAL";
      return null;
   }

   private void checkDuplicates()
   {
      Set<String> seen = new HashSet<String>();
      Set<String> domains = new HashSet<String>();
      for (Decl d : decls)
      {
         if (!seen.add(d.name.toUpperCase(Locale.ROOT)))
         {
            problems.add(new Problem(SEMANTIC, d.line, 1, "'" + d.name + "' is declared more than once"));
         }
         if (d.section.equals("DISTRIBUTION_DOMAIN"))
         {
            domains.add(d.name.toUpperCase(Locale.ROOT));
         }
      }
      for (Decl d : decls)
      {
         for (String[] dim : d.dims)
         {
            if (dim[0].equals("DISTRIBUTION") && dim[1].matches("[A-Za-z_][A-Za-z0-9_]*")
                && !domains.contains(dim[1].toUpperCase(Locale.ROOT)))
            {
               problems.add(new Problem(SEMANTIC, d.line, 1,
                                        "Distribution domain '" + dim[1] + "' of '" + d.name + "' is not declared"));
            }
         }
      }
   }

   private void readSolutionParameters(List<Token> body)
   {
      for (List<Token> stmt : statements(body))
      {
         int assign = -1;
         for (int k = 0; k < stmt.size(); k++)
         {
            if (stmt.get(k).text.equals(":="))
            {
               assign = k;
               break;
            }
         }
         Token first = stmt.get(0);
         if (assign != 1 || first.kind != 'i' || assign + 1 >= stmt.size())
         {
            problems.add(new Problem(SYNTAX, first.line, first.column, "'Name := value' expected in SOLUTIONPARAMETERS section"));
            continue;
         }
         solutionParameters.put(first.text, text(stmt.subList(assign + 1, stmt.size())));
      }
   }

   /********************************************************************************
    * DECLARE TYPE
    ********************************************************************************/
   private void readVariableType()
   {
      int i = 0;
      List<Token> t = m_Tokens;
      if (t.isEmpty()) return;
      if (!t.get(0).text.equals("="))
      {
         problems.add(new Problem(SYNTAX, t.get(0).line, t.get(0).column, "'=' expected"));
         return;
      }
      i++;
      Double[] values = new Double[3];
      for (int v = 0; v < 3; v++)
      {
         if (v > 0)
         {
            if (i >= t.size() || !t.get(i).text.equals(":"))
            {
               Token at = t.get(Math.min(i, t.size() - 1));
               problems.add(new Problem(SYNTAX, at.line, at.column, "':' expected"));
               return;
            }
            i++;
         }
         double sign = 1;
         if (i < t.size() && (t.get(i).text.equals("-") || t.get(i).text.equals("+")))
         {
            sign = t.get(i).text.equals("-") ? -1 : 1;
            i++;
         }
         if (i >= t.size() || t.get(i).kind != 'n')
         {
            Token at = t.get(Math.min(i, t.size() - 1));
            problems.add(new Problem(SYNTAX, at.line, at.column, "Number expected"));
            return;
         }
         values[v] = Double.valueOf(sign * Double.parseDouble(t.get(i).text));
         i++;
      }
      typeDefault = values[0];
      typeLower = values[1];
      typeUpper = values[2];
      if (i < t.size() && t.get(i).is("UNIT"))
      {
         i++;
         if (i < t.size() && t.get(i).text.equals("=")) i++;
         if (i < t.size() && t.get(i).kind == 's')
         {
            typeUnit = unquote(t.get(i).text);
            i++;
         }
         else
         {
            Token at = t.get(Math.min(i, t.size() - 1));
            problems.add(new Problem(SYNTAX, at.line, at.column, "Unit string expected"));
            return;
         }
      }
      if (i < t.size() && !t.get(i).is("END"))
      {
         problems.add(new Problem(SYNTAX, t.get(i).line, t.get(i).column, "Unexpected '" + t.get(i).text + "'"));
      }
      if (values[1].doubleValue() > values[2].doubleValue())
      {
         problems.add(new Problem(SEMANTIC, t.get(0).line, t.get(0).column, "Lower bound is greater than upper bound"));
      }
      else if (values[0].doubleValue() < values[1].doubleValue() || values[0].doubleValue() > values[2].doubleValue())
      {
         problems.add(new Problem(SEMANTIC, t.get(0).line, t.get(0).column, "Default value is outside the bounds"));
      }
   }

   /********************************************************************************
    * Utilities
    ********************************************************************************/
   /** The tokens' text, spaced as gPROMS prints it. */
   static String text(List<Token> tokens)
   {
      StringBuilder sb = new StringBuilder();
      Token prev = null;
      for (Token t : tokens)
      {
         if (prev != null && needsSpace(prev, t)) sb.append(' ');
         sb.append(t.text);
         prev = t;
      }
      return sb.toString();
   }

   private static boolean needsSpace(Token a, Token b)
   {
      if (a.text.equals("(") || a.text.equals("[") || a.text.equals(".") || a.text.equals("$")) return false;
      if (b.text.equals(")") || b.text.equals("]") || b.text.equals(",") || b.text.equals(".")
          || b.text.equals(";")) return false;
      if (b.text.equals("(") && a.kind == 'i') return false;
      return true;
   }

   static String unquote(String s)
   {
      if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) return s.substring(1, s.length() - 1);
      return s;
   }

   List<Decl> declsOf(String section)
   {
      List<Decl> result = new ArrayList<Decl>();
      for (Decl d : decls)
      {
         if (d.section.equals(section)) result.add(d);
      }
      return result;
   }
}
