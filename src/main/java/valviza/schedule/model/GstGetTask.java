/*
 * Leaf task for a GET block that stores only its source text and range. The no-argument form
 * starts from a template in which each line between GET and END begins with '#', setting out the
 * forms a GET entry can take.
 */
package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;

public class GstGetTask extends GstAbstractElementaryTask {

    /**
     * The same string also feeds defaultRange, so a default task's range spans exactly this
     * template's length.
     */
    private static final String DEFAULT_LANGUAGE =
            "GET\n"
            + "#  SIGNALID \"SignalName\"\n"
            + "#  STATUS StatVar\n\n"
            + "#  gPROMSVariable ;\n"
            + "#  gPROMSVariable := \"ForeignVariableID\" ;\n\n"
            + "#  gPROMSArrayVariable := \"ForeignVariableID\"(1:N) ;\n"
            + "#  gPROMSArrayVariable ;\n\n"
            + "#  gPROMSArrayVariable(N1:N2) := \"ForeignVariableID\"(1:N2-N1+1) ;\n"
            + "#  gPROMSArrayVariable(N1:N2) ;\n\n"
            + "#  gPROMSArrayVariable(N1:N2, N3:N4) := \"ForeignVariableID\" (1:N2-N1+1, 1:N4-N3+1) ;\n"
            + "#  gPROMSArrayVariable(N1:N2, N3:N4) ;\n\n"
            + "#  gPROMSDistributedVariable := \"ForeignVariableID\"(1:N) ;\n"
            + "#  gPROMSDistributedVariable ;\n"
            + "END";

    public GstGetTask(String stringRepresentation, CommentedRange range) {
	super(GstTaskType.GET, stringRepresentation, range);
    }

    public GstGetTask() {
	this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE));
    }
}
