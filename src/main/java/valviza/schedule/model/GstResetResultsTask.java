package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;

/**
 * This class is a representation of the GpL command <b><code>RESETRESULTS</code></b>.<br>
 * The arguments are:
 * <pre>
 *                                "ALL"
 * RESETRESULTS                   &lt;(type=identifier)>
 *                                (*To be done*)
 * </pre>
 */
public class GstResetResultsTask extends GstAbstractElementaryTask {

   //--------------------------------------------------------------------------
   // Type specifics
   //--------------------------------------------------------------------------

   public final static String DEFAULT_TYPE = "ALL";
   /**
    * The word after RESETRESULTS must match DEFAULT_TYPE so the default text and the stored
    * channel type agree.
    */
   private static final String DEFAULT_LANGUAGE = "RESETRESULTS ALL";

   //--------------------------------------------------------------------------
   // Members
   //--------------------------------------------------------------------------

   private final String m_OutputChannelType;

   //--------------------------------------------------------------------------
   // Construction
   //--------------------------------------------------------------------------

   /**
    * Creates a new instance of this task.
    *
    * @param stringRepresentation the raw text of this task as read from the GPMAKE file.
    * @param range the range of characters in the GPMAKE that represent this task - See the class doc for the various parts.
    * @param ocType the output channel type
    */
   public GstResetResultsTask(String stringRepresentation, CommentedRange range, String ocType) {
      super(GstTaskType.RESETRESULTS, stringRepresentation, range);
      // Stored as given, separately from the raw text. It is not parsed from stringRepresentation
      // here.
      m_OutputChannelType = ocType;
   }

   public GstResetResultsTask() {
      // The default task resets ALL, the same value given by DEFAULT_TYPE.
      this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE), DEFAULT_TYPE);
   }

   //--------------------------------------------------------------------------
   // Accessors
   //--------------------------------------------------------------------------
   public String getOutputChannelType() {
      return m_OutputChannelType;
   }
}
