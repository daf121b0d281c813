package valviza.gPROMS;

/**
 *	Interface representing a task that continues until a particular event occurs, 
 *	or a certain amount of time has elapsed.
 */
public interface IContinueLogicalTask
	extends IContinueLogicalTaskOperations,
		IContinueForTask,
		IContinueUntilTask
{
} // interface IContinueLogicalTask
