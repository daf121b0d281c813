/*
 * Creates new tasks: createTask maps each task type to its class's no-argument constructor, and
 * createPreDefinedTask builds a predefined task from a bare name. The predefined text is the name
 * followed by "()", held in a fresh document whose range spans the whole string.
 */
package valviza.schedule.model;

import javax.swing.text.Document;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstScheduleFactory;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.util.gui.DocumentUtilities;

/**
 * A class that implements the rules for creating a new GstTask of a given type.
 */
public class GstDefaultScheduleFactory implements GstScheduleFactory {

    public GstTask createTask(final GstTaskType taskType) {
	GstTask result = createTaskImpl(taskType);
	// Asserts that the switch produced a task of the requested type, which catches a case wired to
	// the wrong class when assertions are enabled.
	assert(result.getTaskType() == taskType);
	return result;
    }

    public GstTask createPreDefinedTask(String taskName) {
	String documentContext = taskName + "()";
	Document doc = DocumentUtilities.fromString(documentContext);
	// Start offsets are 0 and end offsets are the text length, so the name "Init" gives "Init()"
	// and ends at 6.
	CommentedRange range = new CommentedRange(doc, 0, 0, documentContext.length(), documentContext.length());
	return new GstPredefinedTask(doc, documentContext, range, taskName);
    }

    private static GstTask createTaskImpl(final GstTaskType taskType) {
	switch (taskType) {
	    case ASSIGNMENT:
		return new GstAssignmentTask();
	    case CONTINUE:
		return new GstContinueTask();
	    case GET:
		return new GstGetTask();
	    case IF:
		return new GstIfTask();
	    case LINEARISE:
		return new GstLineariseTask();
	    case MESSAGE:
		return new GstMessageTask();
	    case MONITOR:
		return new GstMonitorTask();
	    case PARALLEL:
		return new GstParallelSequenceTask();
	    case PAUSE:
		return new GstPauseTask();
	    case PREDEFINED:
		return new GstPredefinedTask();
	    case REASSIGN:
		return new GstReassignTask();
	    case REINITIAL:
		return new GstReinitialTask();
	    case REPLACE:
		return new GstReplaceTask();
	    case RESETRESULTS:
		return new GstResetResultsTask();
	    case RESTORE:
		return new GstRestoreTask();
	    case SAVE:
		return new GstSaveTask();
	    case SEND:
		return new GstSendTask();
	    case SENDMATHINFO:
		return new GstSendMathInfoTask();
	    case SEQUENCE:
		return new GstSequentialSequenceTask();
	    case STOP:
		return new GstStopTask();
	    case SWITCH:
		return new GstSwitchTask();
	    case WHILE:
		return new GstWhileTask();
	    case COMMENT:
		return new GstCommentTask();
	    default:
		// Any type without a case above ends here with IllegalArgumentException.
		throw new IllegalArgumentException("Unsupported type" + taskType.getKeyword());
	}
    }
}
