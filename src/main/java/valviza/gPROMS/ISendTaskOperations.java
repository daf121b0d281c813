package valviza.gPROMS;

/****************************************************************
		*				ISendTaskOperations.java				*
****************************************************************/
/**
* Provides the Send task specific features.
*/
public interface ISendTaskOperations extends IForeignTaskOperations{

	/**
	 *
	 * Retrieves the assignments of a Send task
	 */
	IForeignSendAssignment[] GetForeignSendAssignments();

	/**
	 *
	 * Sets the assignments of a Send task
	 */
	void SetForeignSendAssignments(
	
		IForeignSendAssignment[] sendTaskAssignments
		
	);
}
