/*
 * Models a REINITIAL statement: a block of variable pathnames, then WITH and a block of assignment
 * statements. Detail is available only when both blocks were supplied. The default constructor and
 * newAdvanced leave both blocks null, so such tasks report no child elements and keep only their
 * text. The short description is always the keyword in upper case.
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
 * This class is a representation of the GpL command <b><code>REINITIAL</code></b>.<br>
 * The argument is:
 * <pre>
 * REINITIAL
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
public class GstReinitialTask extends GstAbstractElementaryTask {

   //--------------------------------------------------------------------------
   // Type specifics
   //--------------------------------------------------------------------------

   private static final String DEFAULT_LANGUAGE
           = "REINITIAL\n"
           + "WITH\n"
           + "END";

   //--------------------------------------------------------------------------
   // Members
   //--------------------------------------------------------------------------

   private final ListLanguageElement<SimpleLanguageElement> m_VariableBlock;
   /**
    * Either block may be null, and both must be present for isDetailAvailable to be true.
    */
   private final ListLanguageElement<AssignmentStatement> m_EquationBlock;

   //--------------------------------------------------------------------------
   // Construction
   //--------------------------------------------------------------------------
   public GstReinitialTask(String stringRepresentation, CommentedRange totalRange,
           ListLanguageElement<SimpleLanguageElement> variableBlock,
           ListLanguageElement<AssignmentStatement> equationBlock) {
      super(GstTaskType.REINITIAL, stringRepresentation, totalRange);
      m_VariableBlock = variableBlock;
      m_EquationBlock = equationBlock;
   }

   public GstReinitialTask() {
      // The default text is an empty REINITIAL, WITH, END block with no parsed blocks.
      this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE), null, null);
   }

   /**
    * Builds a task from raw text alone; with both blocks null it never reports detail or child
    * elements.
    */
   public static GstReinitialTask newAdvanced(
           String stringRep,
           CommentedRange totalRange) {
      return new GstReinitialTask(stringRep, totalRange, null, null);
   }

   public ListLanguageElement<SimpleLanguageElement> getVariableBlock() {
      return m_VariableBlock;
   }

   public ListLanguageElement<AssignmentStatement> getEquationsBlock() {
      return m_EquationBlock;
   }

   //--------------------------------------------------------------------------
   // Accessors
   //--------------------------------------------------------------------------
   public boolean isDetailAvailable() {
      // Both blocks are required, so a task parsed with only one block reports no detail.
      return (m_VariableBlock != null) && (m_EquationBlock != null);
   }

   @Override
   public String getShortDescription() {
      // The text is not examined, so comments and pathnames never appear in the short description.
      return getTaskType().getKeyword().toUpperCase();
   }

   @Override
   public List<? extends LanguageElement> getChildElements() {
      // When detail is available, the list holds the variable block first and the equation block
      // second; otherwise it is null, which callers must handle.
      return isDetailAvailable() ? Arrays.asList(m_VariableBlock, m_EquationBlock) : null;
   }
}
