/*
 * Models an IF statement as a composite task with two fixed child slots: slot 0 holds the true
 * branch and slot 1 the false branch. It also holds the parsed condition element and one language
 * modifier per branch. Children arrive through addConditionalChild while the tree is built, or
 * through setTaskImpl by slot index. getTasks and getTaskCount skip empty branches, while
 * getFixedSizeTasks always reports both slots. generateDeepText rebuilds the statement text from
 * this task and its branches. getChildModifier checks the requested insert or edit against which
 * branch exists before handing back that branch's modifier.
 */
package valviza.schedule.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.gpparser.CommentedRange;
import valviza.gpparser.LanguageElement;
import valviza.gpparser.LanguageModifier;
import valviza.gpparser.LanguageUtilities;
import valviza.schedule.BadModificationException;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.util.Problem;

/**
 * Both branches are optional, and a null field means that branch is absent, which every accessor
 * below checks for.
 */
public final class GstIfTask extends GstAbstractCompositeTask implements ConditionalTask {

   //--------------------------------------------------------------------------
   // Type specifics
   //--------------------------------------------------------------------------

   private static final String DEFAULT_LANGUAGE = "IF THEN";

   //--------------------------------------------------------------------------
   // Members
   //--------------------------------------------------------------------------

   private GstTask m_TrueTask;
   /**
    * Null means there is no ELSE part, so generateDeepText writes no ELSE line and getTaskCount
    * does not count it.
    */
   private GstTask m_FalseTask;

   /**
    * Supplied through setTrueModifier and setFalseModifier; a branch whose modifier was never set
    * makes getChildModifier throw BadModificationException.
    */
   private LanguageModifier m_TrueModifier;
   private LanguageModifier m_FalseModifier;
   /**
    * Null for a default IF, in which case getConditionText returns an empty string instead of
    * slicing the text.
    */
   private final LanguageElement m_ConditionElement;

   //--------------------------------------------------------------------------
   // Construction
   //--------------------------------------------------------------------------

   public GstIfTask(String stringRepresentation, CommentedRange range, LanguageElement conditionText) {
      super(GstTaskType.IF, stringRepresentation, range);
      m_ConditionElement = conditionText;
   }

   /**
    * Package-level factory that returns the same task as the no-argument constructor.
    */
   static GstIfTask createDefault() {
      return new GstIfTask();
   }

   public GstIfTask() {
      // The default text ends in THEN, so both descriptions of a fresh IF are stripped down to
      // just "IF".
      this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE), null);
   }

   //--------------------------------------------------------------------------
   // Initialisation
   //--------------------------------------------------------------------------

   public void setTrueModifier(LanguageModifier trueModifier) {
      m_TrueModifier = trueModifier;
   }

   public void setFalseModifier(LanguageModifier falseModifier) {
      m_FalseModifier = falseModifier;
   }

   /**
    * Assigns the slot directly and overwrites any child already there, so a second true child
    * replaces the first.
    */
   void addConditionalChild(boolean condition, GstAbstractTask child) {
      if (condition) {
         m_TrueTask = child;
      } else {
         m_FalseTask = child;
      }
   }

   //--------------------------------------------------------------------------
   // Accessors
   //--------------------------------------------------------------------------

   public GstTask getConditionalTask(boolean condition) {
      // Returns null when the requested branch is absent.
      return condition ? m_TrueTask : m_FalseTask;
   }

   @Override
   public final boolean isFixedSize() {
      return true;
   }

   @Override
   public List<GstTask> getTasks() {
      // The true branch is added before the false branch, so the list positions match the slot
      // indexes only when the true branch is present; indexOf reports slot numbers regardless.
      List<GstTask> rtnVal = new ArrayList<>();
      if (m_TrueTask != null) {
         rtnVal.add(m_TrueTask);
      }

      if (m_FalseTask != null) {
         rtnVal.add(m_FalseTask);
      }

      return Collections.unmodifiableList(rtnVal);
   }

   @Override
   public List<GstTask> getFixedSizeTasks() {
      // Always two entries, either of which may be null, and each position equals the slot index
      // that setTaskImpl and indexOf use.
      List<GstTask> rtnVal = new ArrayList<>();
      rtnVal.add(m_TrueTask);
      rtnVal.add(m_FalseTask);
      return Collections.unmodifiableList(rtnVal);
   }

   @Override
   void setTaskImpl(GstTask child, int index) {
      // A null child clears the slot, and any index other than 0 or 1 throws.
      if (index == 0) {
         m_TrueTask = child;
      } else if (index == 1) {
         m_FalseTask = child;
      } else {
         throw new IndexOutOfBoundsException();
      }
   }

   @Override
   void removeTaskImpl(GstTask child) {
      // The match uses equals and checks the true branch first; a null child or one in neither
      // slot throws IllegalArgumentException.
      if ((child != null) && child.equals(m_TrueTask)) {
         m_TrueTask = null;
      } else if ((child != null) && child.equals(m_FalseTask)) {
         m_FalseTask = null;
      } else {
         throw new IllegalArgumentException();
      }
   }

   @Override
   TaskPathSegment getTaskPathForChild(GstTask childTask) {
      // equals is called on childTask itself, so a null argument throws NullPointerException
      // before either branch is compared.
      if (childTask.equals(m_TrueTask)) {
         return TaskPathSegment.TRUE_TASK_SEGMENT;
      } else if (childTask.equals(m_FalseTask)) {
         return TaskPathSegment.FALSE_TASK_SEGMENT;
      } else {
         throw new IllegalArgumentException("not a child of this task");
      }
   }

   @Override
   public final int getTaskCount() {
      // The result ranges from 0 to 2 and counts only the branches that are present.
      int count = 0;
      if (m_TrueTask != null) {
         count++;
      }

      if (m_FalseTask != null) {
         count++;
      }

      return count;
   }

   @Override
   public int indexOf(GstTask child) {
      // Returns -1 for a task in neither slot; a null child throws NullPointerException because
      // equals is called on it.
      if (child.equals(m_TrueTask)) {
         return 0;
      } else if (child.equals(m_FalseTask)) {
         return 1;
      } else {
         return -1;
      }
   }

   /**
    * The text must be at least four characters long, or substring throws. Only the last four
    * characters are compared, ignoring case, so "IF x > 1 then" becomes "IF x > 1". Text that does
    * not end in THEN is returned untouched.
    */
   private String stripThen(String text) {
      int length = text.length();
      if (text.substring(length - 4).equalsIgnoreCase("THEN")) {
         return text.substring(0, length - 4).trim();
      } else {
         return text;
      }
   }

   @Override
   public String getShortDescription() {
      return stripThen(super.getShortDescription());
   }

   @Override
   public String getLongDescription() {
      return stripThen(super.getLongDescription());
   }

   @Override
   public void generateDeepText(StringBuilder sb, int depth) {
      // The header line goes at the current depth and the branch bodies go one level deeper. At
      // depth 1, the true body is written at depth 2 and END is indented to depth 1.
      sb.append(LanguageUtilities.shiftIndentationToTab(getStringRepresentation(), depth));
      sb.append('\n');
      // The cast requires every child to be a GstAbstractTask, or a ClassCastException follows.
      if (m_TrueTask != null) {
         ((GstAbstractTask) m_TrueTask).generateDeepText(sb, depth + 1);
         sb.append('\n');
      }

      if (m_FalseTask != null) {
         // ELSE is written with no indentation, unlike the header and END lines.
         sb.append("ELSE\n");
         ((GstAbstractTask) m_FalseTask).generateDeepText(sb, depth + 1);
         sb.append('\n');
      }

      sb.append(LanguageUtilities.getIndentForTab(depth));
      sb.append("END");
   }

   //--------------------------------------------------------------------------
   // Conditional Task interface
   //--------------------------------------------------------------------------

   @Override
   public LanguageModifier getChildModifier(int childIndex, boolean insert) throws BadModificationException {
      // Only 0, meaning true, and 1, meaning false, are valid child indexes.
      if ((childIndex < 0) || (childIndex > 1)) {
         throw new IndexOutOfBoundsException("IF only has 2 children.");
      }

      // The branch check runs before the modifier lookup, so a wrong insert or edit request is
      // reported even when no modifier is set.
      if (childIndex == 0) {
         checkModificationRequest(insert, m_TrueTask, "TRUE");
      } else {
         checkModificationRequest(insert, m_FalseTask, "FALSE");
      }

      LanguageModifier result = (childIndex == 0 ? m_TrueModifier : m_FalseModifier);
      if (result == null) {
         throw new BadModificationException("This IF statement cannot be modified");
      }

      return result;
   }

   private void checkModificationRequest(boolean insert, GstTask task, String branchName) throws BadModificationException {
      // An insert needs the branch to be empty, and any other request needs the branch to exist.
      if (insert && (task != null)) {
         throw new BadModificationException("IF already has a " + branchName + " branch");
      }

      if (!insert && (task == null)) {
         throw new BadModificationException("IF does not have a " + branchName + " branch");
      }
   }

   @Override
   public LanguageElement getConditionRange() {
      return m_ConditionElement;
   }

   @Override
   public String getConditionText() {
      if (m_ConditionElement == null) {
         return "";
      }
      CommentedRange condRange = m_ConditionElement.getCommentedRange();
      // The condition range is measured in whole-document offsets, while the stored text starts at
      // this task's leading comment. Subtracting that start converts the offsets into text
      // positions. For example, a task starting at 100 with a condition spanning 103 to 110 yields
      // substring(3, 10), and the slice includes the condition's own comments.
      int docOffset = getCommentedRange().getLeadingCommentStart();
      return getStringRepresentation().substring(condRange.getLeadingCommentStart() - docOffset,
            condRange.getTrailingCommentEnd() - docOffset);
   }

//--------------------------------------------------------------------------
// AbstractTask implementation
//--------------------------------------------------------------------------
   /**
    * Scans the IF statement, and all of it's children, for invalid pathnames.
    */
   @Override
   protected List<Problem> calculateProblems(ScheduleEditContext context) {
      // Append a fake END statement to the entire IF tree to make the format valid.
      return scanForInvalidPathnames(context, getStringRepresentation() + "\nEND");
   }
}
