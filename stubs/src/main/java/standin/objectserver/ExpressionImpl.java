/* Stand-in for the engine's object server (gObjectServer.exe): an expression (IExpression and
 * its node interfaces), kept as gPROMS text and split into its top operator and operands when
 * asked. */
package standin.objectserver;

import java.util.ArrayList;
import java.util.List;

import valviza.gPROMS.ElementKind;
import valviza.gPROMS.IExpression;
import valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode;
import valviza.gPROMS.IExpressionHelper;
import valviza.gPROMS.IExpressionIntegerConstantNode;
import valviza.gPROMS.IExpressionLogicalConstantNode;
import valviza.gPROMS.IExpressionOperatorNode;
import valviza.gPROMS.IExpressionOrderedSetConstantNode;
import valviza.gPROMS.IExpressionRealConstantNode;
import valviza.gPROMS.IExpressionReferenceNode;
import valviza.gPROMS.IExpressionStringConstantNode;
import valviza.gPROMS.SDistributionIndex;
import valviza.gPROMS.SExpressionRange;
import valviza.gPROMS.SPathElement;
import valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKind;
import valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKind;
import valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind;
import valviza.gPROMS.IExpressionPackage.ExpressionKind;

/**
 * One expression node.
 */
public class ExpressionImpl extends ServerObject
{
   private static final int INTEGER = 0, REAL = 1, LOGICAL = 2, STRING = 3, ORDERED_SET = 4, REFERENCE = 8;
   private static final int OPERATOR = 100, FUNCTION = 101;

   /** Binary operators by precedence, loosest first. */
   private static final String[][] LEVELS = {
      {"OR"}, {"AND"}, {"=", "<>", "<", ">", "<=", ">="}, {"+", "-"}, {"*", "/"}, {"^"}};
   private static final int[][] KINDS = {
      {9}, {8}, {11, 12, 13, 14, 15, 16}, {0, 1}, {3, 4}, {7}};

   private final String m_Text;
   private final int m_Node;
   private final List<EntityText.Token> m_Tokens;
   private int m_Operator = -1;
   private int m_Split = -1;

   private ExpressionImpl(String text, List<EntityText.Token> tokens, int node, Class<?> idl)
   {
      super(idl);
      m_Text = text;
      m_Tokens = tokens;
      m_Node = node;
   }

   /** The node for a text: a constant, a reference, an operator or a function node. */
   static ExpressionImpl of(String text)
   {
      String t = text == null ? "" : text.trim();
      List<EntityText.Token> tokens = EntityText.tokens(t);
      if (tokens.size() == 1)
      {
         EntityText.Token k = tokens.get(0);
         if (k.kind == 'n')
            return k.text.matches("[0-9]+") ? new ExpressionImpl(t, tokens, INTEGER, IExpressionIntegerConstantNode.class)
                                            : new ExpressionImpl(t, tokens, REAL, IExpressionRealConstantNode.class);
         if (k.kind == 's') return new ExpressionImpl(t, tokens, STRING, IExpressionStringConstantNode.class);
         if (k.is("TRUE") || k.is("FALSE")) return new ExpressionImpl(t, tokens, LOGICAL, IExpressionLogicalConstantNode.class);
      }
      if (isPath(tokens)) return new ExpressionImpl(t, tokens, REFERENCE, IExpressionReferenceNode.class);
      if (tokens.size() >= 2 && tokens.get(0).text.equals("[") && tokens.get(tokens.size() - 1).text.equals("]")
          && enclosed(tokens, 0))
         return new ExpressionImpl(t, tokens, ORDERED_SET, IExpressionOrderedSetConstantNode.class);
      ExpressionImpl op = new ExpressionImpl(t, tokens, OPERATOR, IExpressionAlgebraicLogicalOperatorNode.class);
      if (op.findOperator()) return op;
      return new ExpressionImpl(t, tokens, FUNCTION, IExpressionOperatorNode.class);
   }

   private static boolean isPath(List<EntityText.Token> tokens)
   {
      if (tokens.isEmpty()) return false;
      int depth = 0;
      for (int i = 0; i < tokens.size(); i++)
      {
         EntityText.Token t = tokens.get(i);
         if (depth == 0)
         {
            boolean nameExpected = i == 0 || tokens.get(i - 1).text.equals(".");
            if (nameExpected ? t.kind != 'i' : !(t.text.equals(".") || t.text.equals("(")))
               return false;
            if (t.is("TRUE") || t.is("FALSE") || t.is("NOT")) return false;
         }
         if (t.text.equals("(") || t.text.equals("[")) depth++;
         else if (t.text.equals(")") || t.text.equals("]")) depth--;
      }
      return depth == 0 && (tokens.get(tokens.size() - 1).kind == 'i' || tokens.get(tokens.size() - 1).text.equals(")"));
   }

   /** True when the bracket at from closes at the last token. */
   private static boolean enclosed(List<EntityText.Token> tokens, int from)
   {
      int depth = 0;
      for (int i = from; i < tokens.size(); i++)
      {
         String s = tokens.get(i).text;
         if (s.equals("(") || s.equals("[")) depth++;
         else if (s.equals(")") || s.equals("]"))
         {
            depth--;
            if (depth == 0) return i == tokens.size() - 1;
         }
      }
      return false;
   }

   /** Finds the loosest top-level operator (the rightmost of its level, the leftmost for ^). */
   private boolean findOperator()
   {
      for (int level = 0; level < LEVELS.length; level++)
      {
         int depth = 0;
         int found = -1;
         for (int i = 0; i < m_Tokens.size(); i++)
         {
            EntityText.Token t = m_Tokens.get(i);
            if (t.text.equals("(") || t.text.equals("[")) depth++;
            else if (t.text.equals(")") || t.text.equals("]")) depth--;
            else if (depth == 0 && i > 0 && !isOperatorToken(m_Tokens.get(i - 1)))
            {
               for (int k = 0; k < LEVELS[level].length; k++)
               {
                  if (t.is(LEVELS[level][k]) && (found < 0 || level != LEVELS.length - 1))
                  {
                     found = i;
                     m_Operator = KINDS[level][k];
                  }
               }
            }
         }
         if (found > 0)
         {
            m_Split = found;
            return true;
         }
      }
      EntityText.Token first = m_Tokens.isEmpty() ? null : m_Tokens.get(0);
      if (first != null && m_Tokens.size() > 1 && (first.text.equals("-") || first.is("NOT")))
      {
         m_Operator = first.text.equals("-") ? 2 : 10;
         m_Split = 0;
         return true;
      }
      if (first != null && first.text.equals("(") && enclosed(m_Tokens, 0))
      {
         ExpressionImpl inner = of(EntityText.text(m_Tokens.subList(1, m_Tokens.size() - 1)));
         if (inner.m_Node == OPERATOR)
         {
            m_Operator = inner.m_Operator;
            m_Split = inner.m_Split + 1;
            return true;
         }
      }
      return false;
   }

   private static boolean isOperatorToken(EntityText.Token t)
   {
      if (t.kind == 'p') return !(t.text.equals(")") || t.text.equals("]"));
      return t.is("AND") || t.is("OR") || t.is("NOT");
   }

   /********************************************************************************
    * Text helpers shared with the factory
    ********************************************************************************/
   static String realText(double d)
   {
      if (d == Math.rint(d) && Math.abs(d) < 1e15) return Long.toString((long) d) + ".0";
      return Double.toString(d);
   }

   /** An operand in brackets unless it is a single node. */
   static String operand(ExpressionImpl e)
   {
      if (e == null) return "";
      return e.m_Node == OPERATOR ? "(" + e.m_Text + ")" : e.m_Text;
   }

   static String operatorText(AlgebraicLogicalOperatorKind kind)
   {
      String[] text = {"+", "-", "-", "*", "/", "/", "MOD", "^", "AND", "OR", "NOT", "=", "<>", "<", ">", "<=", ">="};
      return text[kind.value()];
   }

   static String pathText(SPathElement[] path, int n)
   {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < n; i++)
      {
         if (i > 0) sb.append('.');
         sb.append(path[i].m_Name);
         if (path[i].m_Indices != null && path[i].m_Indices.length > 0)
         {
            sb.append('(');
            for (int k = 0; k < path[i].m_Indices.length; k++)
            {
               if (k > 0) sb.append(", ");
               sb.append(indexText(path[i].m_Indices[k]));
            }
            sb.append(')');
         }
      }
      return sb.toString();
   }

   private static String indexText(SDistributionIndex index)
   {
      try
      {
         return exprText(index.Single());
      }
      catch (org.omg.CORBA.BAD_OPERATION ex)
      {
         try
         {
            return exprText(index.Range().m_Lower) + " : " + exprText(index.Range().m_Upper);
         }
         catch (org.omg.CORBA.BAD_OPERATION ex2)
         {
            return "";
         }
      }
   }

   /** The text of an expression, "" for none. */
   static String exprTextOf(ExpressionImpl e)
   {
      return e == null ? "" : e.m_Text;
   }

   /** The text of an expression this server made (read directly, not through the ORB). */
   static String exprText(org.omg.CORBA.Object expr)
   {
      ServerObject impl = ObjectServer.toImpl(expr);
      return impl instanceof ExpressionImpl ? ((ExpressionImpl) impl).m_Text : "";
   }

   /********************************************************************************
    * IExpression
    ********************************************************************************/
   public String GetStringRepresentation()
   {
      return m_Text;
   }

   public boolean IsOperatorNode()
   {
      return m_Node >= OPERATOR;
   }

   public boolean IsConstant()
   {
      return m_Node <= ORDERED_SET;
   }

   public ExpressionKind GetExpressionKind()
   {
      switch (m_Node)
      {
         case INTEGER: return ExpressionKind.EXK_INTEGER;
         case REAL: return ExpressionKind.EXK_REAL;
         case LOGICAL: return ExpressionKind.EXK_LOGICAL;
         case STRING: return ExpressionKind.EXK_STRING;
         case ORDERED_SET: return ExpressionKind.EXK_ORDERED_SET;
         case OPERATOR:
            return m_Operator >= 8 ? ExpressionKind.EXK_LOGICAL : ExpressionKind.EXK_REAL;
         default: return ExpressionKind.EXK_UNKNOWN;
      }
   }

   public void SetExpressionKind(ExpressionKind value)
   {
      // the kind follows from the text
   }

   public void Destroy()
   {
      release();
   }

   public ExpressionLeafNodeKind GetExpressionLeafNodeKind()
   {
      return ExpressionLeafNodeKind.from_int(m_Node);
   }

   public int GetIntegerValue()
   {
      return Integer.parseInt(m_Text);
   }

   public double GetRealValue()
   {
      return Double.parseDouble(m_Text);
   }

   public boolean GetLogicalValue()
   {
      return m_Text.equalsIgnoreCase("TRUE");
   }

   public String GetStringValue()
   {
      return EntityText.unquote(m_Text);
   }

   public String[] GetOrderedNames()
   {
      List<String> names = new ArrayList<String>();
      for (EntityText.Token t : m_Tokens)
      {
         if (t.kind == 's' || t.kind == 'i') names.add(EntityText.unquote(t.text));
      }
      return names.toArray(new String[names.size()]);
   }

   /** The reference as a path: names split at the top-level dots, each with its indices. */
   public SPathElement[] GetReferencePath()
   {
      List<SPathElement> path = new ArrayList<SPathElement>();
      int i = 0;
      while (i < m_Tokens.size())
      {
         EntityText.Token t = m_Tokens.get(i);
         if (t.kind != 'i')
         {
            i++;
            continue;
         }
         List<SDistributionIndex> indices = new ArrayList<SDistributionIndex>();
         i++;
         if (i < m_Tokens.size() && m_Tokens.get(i).text.equals("("))
         {
            int depth = 0;
            int start = i + 1;
            int colon = -1;
            for (; i < m_Tokens.size(); i++)
            {
               String s = m_Tokens.get(i).text;
               if (s.equals("(") || s.equals("[")) depth++;
               else if (s.equals(")") || s.equals("]")) depth--;
               if ((depth == 0 && s.equals(")")) || (depth == 1 && s.equals(",")))
               {
                  if (i > start) indices.add(index(m_Tokens.subList(start, i), colon < 0 ? -1 : colon - start));
                  start = i + 1;
                  colon = -1;
                  if (depth == 0) break;
               }
               else if (depth == 1 && s.equals(":"))
               {
                  colon = i;
               }
            }
            i++;
         }
         path.add(new SPathElement(ElementKind.ENK_UNKNOWN, t.text, indices.toArray(new SDistributionIndex[indices.size()])));
      }
      return path.toArray(new SPathElement[path.size()]);
   }

   /** One index: a single expression, or a range "lower : upper". */
   private static SDistributionIndex index(List<EntityText.Token> tokens, int colon)
   {
      SDistributionIndex index = new SDistributionIndex();
      if (colon < 0)
      {
         index.Single(IExpressionHelper.unchecked_narrow(of(EntityText.text(tokens)).ref()));
      }
      else
      {
         index.Range(new SExpressionRange(
            IExpressionHelper.unchecked_narrow(of(EntityText.text(tokens.subList(0, colon))).ref()),
            IExpressionHelper.unchecked_narrow(of(EntityText.text(tokens.subList(colon + 1, tokens.size()))).ref())));
      }
      return index;
   }

   public boolean IsTimeDerivative()
   {
      return m_Text.startsWith("$");
   }

   public ElementKind GetElementKind()
   {
      return ElementKind.ENK_UNKNOWN;
   }

   public AlgebraicLogicalOperatorKind GetOperatorKind()
   {
      return AlgebraicLogicalOperatorKind.from_int(Math.max(0, m_Operator));
   }

   public ExpressionOperatorNodeKind GetOperatorNodeKind()
   {
      return m_Node == OPERATOR ? ExpressionOperatorNodeKind.EOK_ALGEBRAIC_LOGICAL_OPERATOR
                                : ExpressionOperatorNodeKind.EOK_FUNCTION;
   }

   /** The operands: left and right of a binary operator, the one of a unary one, the
    * arguments of a function call. */
   public ExpressionImpl[] GetBranches()
   {
      List<ExpressionImpl> result = new ArrayList<ExpressionImpl>();
      if (m_Node == OPERATOR)
      {
         List<EntityText.Token> tokens = m_Tokens;
         int split = m_Split;
         if (tokens.get(0).text.equals("(") && enclosed(tokens, 0) && split > 0)
         {
            tokens = tokens.subList(1, tokens.size() - 1);
            split--;
         }
         if (split > 0) result.add(of(EntityText.text(tokens.subList(0, split))));
         result.add(of(EntityText.text(tokens.subList(split + 1, tokens.size()))));
      }
      else
      {
         int open = -1;
         for (int i = 0; i < m_Tokens.size(); i++)
         {
            if (m_Tokens.get(i).text.equals("("))
            {
               open = i;
               break;
            }
         }
         if (open >= 0)
         {
            int depth = 0;
            int start = open + 1;
            for (int i = open; i < m_Tokens.size(); i++)
            {
               String s = m_Tokens.get(i).text;
               if (s.equals("(") || s.equals("[")) depth++;
               else if (s.equals(")") || s.equals("]"))
               {
                  depth--;
                  if (depth == 0)
                  {
                     if (i > start) result.add(of(EntityText.text(m_Tokens.subList(start, i))));
                     break;
                  }
               }
               else if (s.equals(",") && depth == 1)
               {
                  result.add(of(EntityText.text(m_Tokens.subList(start, i))));
                  start = i + 1;
               }
            }
         }
      }
      return result.toArray(new ExpressionImpl[result.size()]);
   }
}
