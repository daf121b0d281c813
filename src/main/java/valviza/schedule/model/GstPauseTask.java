package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;

/**
 * This class is a representation of the GpL command <b><code>PAUSE</code></b>.<br>
 * The arguments are:
 * <pre>
 * PAUSE [#signalID] [STATUS a status identifier]
 * </pre>
 */
public class GstPauseTask extends GstAbstractElementaryTask {

   //--------------------------------------------------------------------------
   // Type specifics
   //--------------------------------------------------------------------------

   private static final String DEFAULT_LANGUAGE
           = "PAUSE # SIGNALID \"SignalName\" STATUS StatVar";

   //--------------------------------------------------------------------------
   // Construction
   //--------------------------------------------------------------------------

   /**
    * Creates a new instance of this task.
    *
    * @param stringRepresentation the raw text of this task as read from the GPMAKE file.
    * @param range the range of characters in the GPMAKE that represent this task - See the class doc for the various parts.
    */
   public GstPauseTask(String stringRepresentation, CommentedRange range) {
      // The text is kept only as the string representation, with no parsed fields for the signal
      // or status.
      super(GstTaskType.PAUSE, stringRepresentation, range);
   }

   public GstPauseTask() {
      // The default text is a template showing the optional SIGNALID and STATUS parts.
      this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE));
   }
}
