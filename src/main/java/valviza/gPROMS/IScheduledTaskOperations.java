package valviza.gPROMS;

import valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage;
import valviza.gPROMS.IScheduledTaskPackage.ScheduledTaskKind;

/****************************************************************
		*			IScheduledTaskOperations.java				*
****************************************************************/
/**
* Provides scheduled task specific features.
*/
public interface IScheduledTaskOperations extends IReferenceOperations{

	/**
	 * Returns the kind of this scheduled task.
	 */
	ScheduledTaskKind GetScheduledTaskKind();

	/**
	 * Returns the string representation of this task.
	 */
	String GetStringRepresentation();

	/**
	 * Returns the executing messages which have been
	 * defined for this scheduled task.
	 */
	ExecutingMessage[] GetExecutingAliasMessageList(
	
		boolean				alias
		
	);

	/**
	 * Adds an executing message to this scheduled task.
	 */
	void AddExecutingAliasMessage(
	
		boolean				alias,
		ExecutingMessage	message
		
	);

	/**
	 * Destroys this scheduled task. No checked exception is declared, so a failure can only reach
	 * the caller as an unchecked CORBA system exception.
	 */
	void Destroy();
}
