/* Stand-in for the engine's object server (gObjectServer.exe): a statement of an entity's
 * EQUATION, BOUNDARY or TOPOLOGY section (IConstraint family) or of its SET, ASSIGN or
 * INITIALSELECTOR section (IAssignment family): simple statements, FOR and WITHIN blocks, IF and
 * CASE blocks as text. */
package standin.objectserver;

import java.util.ArrayList;
import java.util.List;

import valviza.gPROMS.ElementKind;
import valviza.gPROMS.ICaseConstraint;
import valviza.gPROMS.IForAssignment;
import valviza.gPROMS.IForConstraint;
import valviza.gPROMS.IIfConstraint;
import valviza.gPROMS.ISimpleAssignment;
import valviza.gPROMS.ISimpleConstraint;
import valviza.gPROMS.IWithinAssignment;
import valviza.gPROMS.IWithinConstraint;
import valviza.gPROMS.IteratorKind;
import valviza.gPROMS.SDistributionIndex;
import valviza.gPROMS.SPathElement;
import valviza.gPROMS.IAssignmentPackage.AssignmentKind;
import valviza.gPROMS.IConstraintPackage.ConstraintKind;
import valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKind;

/**
 * One statement: kind SIMPLE, FOR, WITHIN or a block kept as text.
 */
public class StatementImpl extends ServerObject
{
   private static final int SIMPLE = 0, WITHIN = 1, FOR = 2, IF = 5, CASE = 6;
   private static final String[] RELATIONS = {"=", "<>", "<", ">", "<=", ">="};

   private final EntityImpl m_Owner;
   private final boolean m_Assignment;
   private final int m_Kind;
   private String m_Text;
   // simple
   private ExpressionImpl m_Left;
   private ExpressionImpl m_Right;
   private int m_Relation;
   private ExpressionImpl[] m_Values;
   // FOR and WITHIN
   private String m_Iterator;
   private ExpressionImpl m_Lower;
   private ExpressionImpl m_Upper;
   private ExpressionImpl m_Step;
   private String m_Scope;
   private List<StatementImpl> m_Body = new ArrayList<StatementImpl>();

   private StatementImpl(EntityImpl owner, boolean assignment, int kind, String text)
   {
      super(interfaceOf(assignment, kind));
      m_Owner = owner;
      m_Assignment = assignment;
      m_Kind = kind;
      m_Text = text;
   }

   private static Class<?> interfaceOf(boolean assignment, int kind)
   {
      if (assignment)
         return kind == FOR ? IForAssignment.class : kind == WITHIN ? IWithinAssignment.class : ISimpleAssignment.class;
      switch (kind)
      {
         case FOR: return IForConstraint.class;
         case WITHIN: return IWithinConstraint.class;
         case IF: return IIfConstraint.class;
         case CASE: return ICaseConstraint.class;
         default: return ISimpleConstraint.class;
      }
   }

   /** The statements of a section's text. */
   static List<StatementImpl> parse(EntityImpl owner, boolean assignment, String text)
   {
      List<EntityText.Token> tokens = EntityText.tokens(text == null ? "" : text);
      List<StatementImpl> result = new ArrayList<StatementImpl>();
      int[] at = {0};
      while (at[0] < tokens.size())
      {
         StatementImpl s = statement(owner, assignment, tokens, at);
         if (s != null) result.add(s);
      }
      return result;
   }

   /** Reads one statement from at[0], leaving at[0] after it (and its ';'). */
   private static StatementImpl statement(EntityImpl owner, boolean assignment, List<EntityText.Token> tokens, int[] at)
   {
      int start = at[0];
      EntityText.Token first = tokens.get(start);
      if (first.text.equals(";"))
      {
         at[0]++;
         return null;
      }
      if (first.is("FOR") || first.is("WITHIN"))
      {
         int doAt = find(tokens, start, "DO");
         if (doAt > 0)
         {
            StatementImpl s = new StatementImpl(owner, assignment, first.is("FOR") ? FOR : WITHIN, "");
            List<EntityText.Token> head = tokens.subList(start + 1, doAt);
            if (s.m_Kind == FOR)
            {
               int assign = find(head, 0, ":=");
               int to = find(head, 0, "TO");
               int step = find(head, 0, "STEP");
               s.m_Iterator = assign > 0 ? EntityText.text(head.subList(0, assign)) : "";
               if (assign >= 0 && to > assign)
               {
                  s.m_Lower = ExpressionImpl.of(EntityText.text(head.subList(assign + 1, to)));
                  s.m_Upper = ExpressionImpl.of(EntityText.text(head.subList(to + 1, step > to ? step : head.size())));
                  if (step > to) s.m_Step = ExpressionImpl.of(EntityText.text(head.subList(step + 1, head.size())));
               }
            }
            else
            {
               s.m_Scope = EntityText.text(head);
            }
            at[0] = doAt + 1;
            while (at[0] < tokens.size() && !tokens.get(at[0]).is("END"))
            {
               StatementImpl inner = statement(owner, assignment, tokens, at);
               if (inner != null) s.m_Body.add(inner);
            }
            at[0]++; // END
            if (at[0] < tokens.size() && tokens.get(at[0]).text.equals(";")) at[0]++;
            s.m_Text = s.compose();
            return s;
         }
      }
      if (first.is("IF") || first.is("CASE"))
      {
         // the block runs to its matching END
         int depth = 0;
         int i = start;
         for (; i < tokens.size(); i++)
         {
            EntityText.Token t = tokens.get(i);
            if (t.is("IF") || t.is("CASE") || t.is("FOR") || t.is("WITHIN")) depth++;
            else if (t.is("END") && --depth == 0) break;
         }
         at[0] = Math.min(i + 1, tokens.size());
         if (at[0] < tokens.size() && tokens.get(at[0]).text.equals(";")) at[0]++;
         return new StatementImpl(owner, assignment, first.is("IF") ? IF : CASE,
                                  EntityText.text(tokens.subList(start, Math.min(i + 1, tokens.size()))));
      }
      int depth = 0;
      int i = start;
      for (; i < tokens.size(); i++)
      {
         String t = tokens.get(i).text;
         if (t.equals("(") || t.equals("[")) depth++;
         else if (t.equals(")") || t.equals("]")) depth--;
         else if (depth <= 0 && (t.equals(";") || tokens.get(i).is("END"))) break;
      }
      List<EntityText.Token> body = tokens.subList(start, i);
      at[0] = i < tokens.size() && tokens.get(i).text.equals(";") ? i + 1 : i;
      if (body.isEmpty())
      {
         at[0] = Math.max(at[0], start + 1);
         return null;
      }
      StatementImpl s = new StatementImpl(owner, assignment, SIMPLE, EntityText.text(body));
      s.readSimple(body);
      return s;
   }

   private static int find(List<EntityText.Token> tokens, int from, String word)
   {
      int depth = 0;
      for (int i = from; i < tokens.size(); i++)
      {
         String t = tokens.get(i).text;
         if (t.equals("(") || t.equals("[")) depth++;
         else if (t.equals(")") || t.equals("]")) depth--;
         else if (depth == 0 && tokens.get(i).is(word)) return i;
      }
      return -1;
   }

   private void readSimple(List<EntityText.Token> body)
   {
      if (m_Assignment)
      {
         int assign = find(body, 0, ":=");
         if (assign < 0) assign = body.size();
         m_Left = ExpressionImpl.of(EntityText.text(body.subList(0, assign)));
         List<ExpressionImpl> values = new ArrayList<ExpressionImpl>();
         int from = assign + 1;
         int depth = 0;
         for (int i = from; i <= body.size(); i++)
         {
            String t = i < body.size() ? body.get(i).text : ",";
            if (t.equals("(") || t.equals("[")) depth++;
            else if (t.equals(")") || t.equals("]")) depth--;
            else if (depth == 0 && t.equals(",") && i > from)
            {
               values.add(ExpressionImpl.of(EntityText.text(body.subList(from, i))));
               from = i + 1;
            }
         }
         m_Values = values.toArray(new ExpressionImpl[values.size()]);
         return;
      }
      int depth = 0;
      for (int i = 0; i < body.size(); i++)
      {
         String t = body.get(i).text;
         if (t.equals("(") || t.equals("[")) depth++;
         else if (t.equals(")") || t.equals("]")) depth--;
         else if (depth == 0)
         {
            for (int r = 0; r < RELATIONS.length; r++)
            {
               if (t.equals(RELATIONS[r]))
               {
                  m_Relation = r;
                  m_Left = ExpressionImpl.of(EntityText.text(body.subList(0, i)));
                  m_Right = ExpressionImpl.of(EntityText.text(body.subList(i + 1, body.size())));
                  return;
               }
            }
         }
      }
      m_Left = ExpressionImpl.of(m_Text);
      m_Right = ExpressionImpl.of("");
   }

   /** The text of a FOR or WITHIN block from its parts. */
   private String compose()
   {
      StringBuilder sb = new StringBuilder();
      if (m_Kind == FOR)
      {
         sb.append("FOR ").append(m_Iterator).append(" := ").append(ExpressionImpl.exprTextOf(m_Lower))
           .append(" TO ").append(ExpressionImpl.exprTextOf(m_Upper));
         if (m_Step != null) sb.append(" STEP ").append(ExpressionImpl.exprTextOf(m_Step));
      }
      else
      {
         sb.append("WITHIN ").append(m_Scope);
      }
      sb.append(" DO\n");
      for (StatementImpl s : m_Body)
      {
         sb.append("  ").append(s.statementText().replace("\n", "\n  ")).append('\n');
      }
      return sb.append("END").toString();
   }

   /** The statement as a section line: simple statements end with ';'. */
   String statementText()
   {
      if (m_Kind == FOR || m_Kind == WITHIN) return compose();
      return m_Kind == SIMPLE ? m_Text + " ;" : m_Text;
   }

   /********************************************************************************
    * IConstraint, IAssignment, IReference
    ********************************************************************************/
   public ConstraintKind GetConstraintKind() { return ConstraintKind.from_int(m_Kind); }

   public AssignmentKind GetAssignmentKind()
   {
      return m_Kind == FOR ? AssignmentKind.ASK_FOR : m_Kind == WITHIN ? AssignmentKind.ASK_WITHIN : AssignmentKind.ASK_SIMPLE;
   }

   public String GetStringRepresentation() { return m_Kind == FOR || m_Kind == WITHIN ? compose() : m_Text; }
   public String GetIdentifier() { return ""; }
   public int GetLineNo() { return 0; }
   public int GetEntityLineNo() { return 1; }
   public String GetEntityName() { return m_Owner.GetIdentifier(); }
   public String GetEntityType() { return m_Owner.typeWord(); }
   public boolean IsLocked() { return m_Owner.IsLocked(); }
   public void Destroy() { release(); }

   // simple constraint
   public RelationalOperatorKind GetOperator() { return RelationalOperatorKind.from_int(m_Relation); }
   public ExpressionImpl GetLeftHandSide() { return m_Left; }
   public ExpressionImpl GetRightHandSide() { return m_Right; }

   // simple assignment
   public SPathElement[] GetEntityPath() { return m_Left == null ? new SPathElement[0] : m_Left.GetReferencePath(); }
   public ExpressionImpl[] GetValues() { return m_Values == null ? new ExpressionImpl[0] : m_Values.clone(); }

   // FOR
   public String GetIterator() { return m_Iterator; }
   public IteratorKind GetIteratorKind() { return IteratorKind.ITK_DISCRETE; }
   public ExpressionImpl GetLower() { return m_Lower; }
   public ExpressionImpl GetUpper() { return m_Upper; }
   public ExpressionImpl GetStep() { return m_Step; }

   // WITHIN
   public SPathElement[] GetWithinScope()
   {
      String[] names = m_Scope == null ? new String[0] : m_Scope.split("\\.");
      SPathElement[] path = new SPathElement[names.length];
      for (int i = 0; i < names.length; i++)
      {
         path[i] = new SPathElement(ElementKind.ENK_MODEL_UNIT, names[i].trim(), new SDistributionIndex[0]);
      }
      return path;
   }

   // FOR and WITHIN bodies
   public StatementImpl[] GetAssignments() { return m_Body.toArray(new StatementImpl[m_Body.size()]); }
   public StatementImpl[] GetConstraints() { return m_Body.toArray(new StatementImpl[m_Body.size()]); }

   public void SetAssignments(StatementImpl[] body)
   {
      setBody(body);
   }

   public void SetConstraints(StatementImpl[] body)
   {
      setBody(body);
   }

   private void setBody(StatementImpl[] body)
   {
      m_Body = new ArrayList<StatementImpl>();
      for (StatementImpl s : body)
      {
         if (s != null) m_Body.add(s);
      }
      m_Owner.statementsChanged();
   }
}
