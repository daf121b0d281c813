package valviza.gPROMS;

/****************************************************************
		*				ISequenceTaskOperations.java				*
****************************************************************/
/**
* Provides sequence task specific features.
*/
public interface ISequenceTaskOperations extends ICompositeTaskOperations{

	/**
	 *
	 * Retrieves all subtasks of a sequence task.
	 */
	IScheduledTask[] GetTasks();


	/**
	 *
	 * Sets the subtasks of a sequence task.
	 */
	void SetTasks(
	
		IScheduledTask[] tasks 
		
	);

}
