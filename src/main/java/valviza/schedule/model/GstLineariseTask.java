package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;

/**
 * This class is a representation of the GpL command <b><code>LINEARISE</code></b>.<br>
 * Since the argument is contained with LINEARISE tags, no parameters are provided.<br>
 * The arguments are:
 * <pre>
 *  SIGNALID = id\n
 *
 *  STATUS = status variable\n
 *
 *  INPUT_VARIABLE\n
 *  'List of input variables'\n
 *  ...\n
 *  END\n
 *
 *  OUTPUT_VARIABLE\n
 *  'List of output variables'\n
 *  ...\n
 *  END\n
 *
 * </pre>
 */
public class GstLineariseTask extends GstAbstractElementaryTask {

   //--------------------------------------------------------------------------
   // Type specifics
   //--------------------------------------------------------------------------

   private static final String DEFAULT_LANGUAGE
           = "LINEARISE\n"
           + "#  SIGNALID \"SignalName\"\n"
           + "#  STATUS StatVar\n"
           + "#  INPUT_VARIABLE\n"
           + "#    InputVariable_1 ;\n"
           + "#    \"InputID\" := InputVariable_2 ;\n"
           + "#    InputVariable_N ;\n"
           + "#  OUTPUT_VARIABLE\n"
           + "#    OutputVariable_1 ;\n"
           + "#    \"OutputID\" := OutputVariable_2 ;\n"
           + "#    OutputVariable_N ;\n"
           + "END";

   //--------------------------------------------------------------------------
   // Construction
   //--------------------------------------------------------------------------
   public GstLineariseTask(String stringRepresentation, CommentedRange range) {
      // Elementary task. The text between LINEARISE and END is kept only as the string
      // representation; it is not parsed into fields here.
      super(GstTaskType.LINEARISE, stringRepresentation, range);
   }

   public GstLineariseTask() {
      // The default text lists each argument as a '#'-prefixed line between LINEARISE and END, as
      // a template for the user to complete.
      this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE));
   }
}
