/*
 * Declares getting and replacing a switch task's array of IAssignment objects, on top of the
 * elementary task operations.
 */
package valviza.gPROMS;

public interface ISwitchTaskOperations
	extends valviza.gPROMS.IElementaryTaskOperations
{
	/* operation declarations */
	valviza.gPROMS.IAssignment[] GetAssignments();
	void SetAssignments(valviza.gPROMS.IAssignment[] newVal);

} // interface ISwitchTaskOperations
