/*
 * Models a REASSIGN block, holding the parsed assignment list when the parser supplied one.
 * getShortDescription takes the first word after any leading comments, and getChildElements
 * exposes the assignments for tree views. If that assignment block is null, there are no child
 * elements.
 */
package valviza.schedule.model;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valviza.gpparser.CommentedRange;
import valviza.gpparser.LanguageElement;
import valviza.gpparser.ListLanguageElement;
import valviza.schedule.GstTaskType;

public class GstReassignTask extends GstAbstractElementaryTask {

   //--------------------------------------------------------------------------
   // Type specifics
   //--------------------------------------------------------------------------

   private static final String DEFAULT_LANGUAGE
           = "REASSIGN\n"
           + "END";

   //--------------------------------------------------------------------------
   // Members
   //--------------------------------------------------------------------------

   private final ListLanguageElement<AssignmentStatement> m_Detail;

   /**
    * Leaves the assignment block null, so getChildElements returns null.
    */
   public GstReassignTask(String stringRepresentation, CommentedRange range) {
      this(stringRepresentation, range, null);
   }

   //--------------------------------------------------------------------------
   // Construction
   //--------------------------------------------------------------------------

   public GstReassignTask() {
      // The default text is an empty REASSIGN ... END block with no assignment detail.
      this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE));
   }

   public GstReassignTask(String stringRepresentation, CommentedRange range, ListLanguageElement<AssignmentStatement> assignmentBlock) {
      super(GstTaskType.REASSIGN, stringRepresentation, range);
      m_Detail = assignmentBlock;
   }

   //--------------------------------------------------------------------------
   // Accessors
   //--------------------------------------------------------------------------
   @Override
   public String getShortDescription() {
      // This is the length of the leading comment, measured from where it starts to where the
      // statement starts. A statement at 120 with a comment from 100 therefore has its first 20
      // characters skipped.
      int bodyOffset = getCommentedRange().getStart() - getCommentedRange().getLeadingCommentStart();
      String text = getStringRepresentation();
      String bodyText = text.substring(bodyOffset).trim();
      if (!bodyText.isEmpty()) {
         // The pattern matches a word character followed by a word boundary, which is the last
         // letter of the first word. Cutting just after it gives that word in upper case, so
         // "reassign x := 1" yields "REASSIGN". The pattern is compiled on every call.
         Pattern REASSIGN_PATTERN = Pattern.compile("\\w\\b");
         Matcher m = REASSIGN_PATTERN.matcher(bodyText);
         if (m.find()) {
            return bodyText.substring(0, m.start() + 1).toUpperCase();
         }
      }

      // Default to the keyword
      return getTaskType().getKeyword().toUpperCase();
   }

   public ListLanguageElement<AssignmentStatement> getAssignmentBlock() {
      return m_Detail;
   }

   //--------------------------------------------------------------------------
   // Overrides
   //--------------------------------------------------------------------------
   @Override
   public List<? extends LanguageElement> getChildElements() {
      // Returns null when no assignment block was parsed, and otherwise returns that block's own
      // children.
      return m_Detail == null ? null : m_Detail.getChildElements();
   }
}
