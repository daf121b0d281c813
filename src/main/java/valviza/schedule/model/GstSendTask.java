/*
 * Models a SEND task, either from parsed source text or from a default block whose lines between
 * SEND and END all start with '#' and show example statement forms.
 */
package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;

public class GstSendTask extends GstAbstractElementaryTask
{
    /**
     * The SCHEDULE code that a new empty Send task is created
     * with.
     */
    private static final String DEFAULT_LANGUAGE =
        "SEND\n" +
        "#  SIGNALID \"SignalName\"\n" +
        "#  STATUS StatVar\n" +
        "#  gPROMSVariable ;\n" +
        "#  \"ForeignVariableID\" := gPROMSVariable ;\n" +
        "\n#" +
        "  \"ForeignVariableID\"(1:N) := gPROMSArrayVariable ;\n" +
        "#  gPROMSArrayVariable ;\n" +
        "\n" +
        "#  \"ForeignVariableID\" (1:N2-N1+1) := gPROMSArrayVariable(N1:N2) ;\n" +
        "#  gPROMSArrayVariable(N1:N2) ;\n" +
        " \n" +
        "#  \"ForeignVariableID\"(1:N2-N1+1, 1:N4-N3+1) := gPROMSArrayVariable(N1:N2, N3:N4) ;\n" +
        "#  gPROMSArrayVariable(N1:N2, N3:N4) ;\n" +
        "\n" +
        "#  \"ForeignVariableID\"(1:N) := gPROMSDistributedVariable ;\n" +
        "#  gPROMSDistributedVariable ;\n" +
        "END";
    
    /**
     * Keeps only the source text and its range; no signal name or variable list is parsed out or
     * stored here.
     */
    public GstSendTask(final String stringRepresentation, final CommentedRange range)
    {
        super(GstTaskType.SEND, stringRepresentation, range);
    }
    
    /**
     * Constructor for a SCHEDULE Send task based on the default language  
     */
    public GstSendTask()
    {
        // The range is built from the same text passed as the string representation, so both
        // describe one source string.
        this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE));
    }
}
