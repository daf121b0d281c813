package valviza.casekit.models;

import java.util.EventListener;

import valviza.commonkit.models.FileEntity;

public interface IActivityExecutionListener extends EventListener
{
	/**
	 * Called with both the previous and the new state on each change.
	 */
	void onExecutionStateChanged(ActivityExecutionState oldState, ActivityExecutionState newState);

	//A diagnostic query from inside an activity has been returned
	void onExecutionImportedFileEntity(FileEntity result, boolean isDiagnostic);
}
