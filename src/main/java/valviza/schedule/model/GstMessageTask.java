package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;

/**
 * This class is a representation of the GpL command <b><code>MESSAGE</code></b>.<br>
 * The arguments are:
 * <pre>
 * MESSAGE [#silent] expression_8
 * </pre>
 */
public class GstMessageTask extends GstAbstractElementaryTask {

   //--------------------------------------------------------------------------
   // Type specifics
   //--------------------------------------------------------------------------

   private static final String DEFAULT_LANGUAGE = "MESSAGE \"\"";

   //--------------------------------------------------------------------------
   // Members
   //--------------------------------------------------------------------------

   private final String m_MessageText;

   //--------------------------------------------------------------------------
   // Construction
   //--------------------------------------------------------------------------

   /**
    * Creates a new instance of this task.
    *
    * @param stringRepresentation the raw text of this task as read from the GPMAKE file.
    * @param range the range of characters in the GPMAKE that represent this task - See the class doc for the various parts.
    * @param msg the message text
    */
   public GstMessageTask(String stringRepresentation, CommentedRange range, String msg) {
      // msg is stored as given, separate from the raw text, so the two may differ if the caller
      // passes inconsistent values.
      super(GstTaskType.MESSAGE, stringRepresentation, range);
      m_MessageText = msg;
   }

   public GstMessageTask() {
      // The default text has an empty quoted message, and the stored message text is "" to match.
      this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE), "");
   }

   /**
    * Package-level factory giving the same result as the public no-argument constructor.
    */
   static GstMessageTask createDefault() {
      return new GstMessageTask();
   }

   //--------------------------------------------------------------------------
   // Accessors
   //--------------------------------------------------------------------------

   public String getMessageText() {
      return m_MessageText;
   }
}
