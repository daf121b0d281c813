/*
 * Models a REPLACE statement: a block of variable pathnames, then WITH and a block of assignment
 * statements. The pathname and assignment blocks are both optional, and detail counts as available
 * only when both are set. The default constructor and newAdvanced leave both null, so those tasks
 * keep only their raw text and report no child elements. The short description is always the
 * upper-case keyword.
 */
package valviza.schedule.model;

import java.util.Arrays;
import java.util.List;

import valviza.gpparser.CommentedRange;
import valviza.gpparser.LanguageElement;
import valviza.gpparser.ListLanguageElement;
import valviza.gpparser.SimpleLanguageElement;
import valviza.schedule.GstTaskType;

/**
 * This class is a representation of the GpL command <b><code>REPLACE</code></b>.<br>
 * The argument is:
 * <pre>
 * REPLACE
 * "variable pathname 1" any author info
 * ...
 * "variable pathname N" any author info
 * WITH
 * expression 1 ;
 * ...
 * expression N ;
 * END
 * </pre>
 *
 */
public class GstReplaceTask extends GstAbstractElementaryTask {

   //--------------------------------------------------------------------------
   // Type specifics
   //--------------------------------------------------------------------------

   private static final String DEFAULT_LANGUAGE
           = "REPLACE\n"
           + "WITH\n"
           + "END";

   //--------------------------------------------------------------------------
   // Members
   //--------------------------------------------------------------------------

   private final ListLanguageElement<SimpleLanguageElement> m_VariableBlock;
   /**
    * Returned by getStatementBlock; a null value here makes isDetailAvailable false.
    */
   private final ListLanguageElement<AssignmentStatement> m_EquationBlock;

   //--------------------------------------------------------------------------
   // Construction
   //--------------------------------------------------------------------------
   public GstReplaceTask(String stringRepresentation, CommentedRange range,
           ListLanguageElement<SimpleLanguageElement> pathNames, ListLanguageElement<AssignmentStatement> assignments) {
      super(GstTaskType.REPLACE, stringRepresentation, range);
      m_VariableBlock = pathNames;
      m_EquationBlock = assignments;
   }

   public GstReplaceTask() {
      // The default text is an empty REPLACE, WITH, END block with no parsed blocks.
      this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE), null, null);
   }

   /**
    * Text-only construction: with no parsed blocks, getChildElements returns null for the
    * resulting task.
    */
   public static GstReplaceTask newAdvanced(
           String stringRep,
           CommentedRange totalRange) {
      return new GstReplaceTask(stringRep, totalRange, null, null);
   }

   public ListLanguageElement<SimpleLanguageElement> getVariableBlock() {
      return m_VariableBlock;
   }

   public ListLanguageElement<AssignmentStatement> getStatementBlock() {
      return m_EquationBlock;
   }

   //--------------------------------------------------------------------------
   // Accessors
   //--------------------------------------------------------------------------
   public boolean isDetailAvailable() {
      // Both blocks must be present; one parsed block alone counts as no detail.
      return (m_VariableBlock != null) && (m_EquationBlock != null);
   }

   @Override
   public String getShortDescription() {
      // The keyword is used regardless of the text, so any pathnames in the statement do not
      // appear.
      return getTaskType().getKeyword().toUpperCase();
   }

   @Override
   public List<LanguageElement> getChildElements() {
      // Arrays.asList gives a fixed-size list, pathnames then assignments, so callers cannot add
      // or remove entries. The result is null when detail is unavailable.
      return isDetailAvailable() ? Arrays.asList(new LanguageElement[]{m_VariableBlock, m_EquationBlock}) : null;
   }
}
