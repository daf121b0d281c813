package valviza.gPROMS;

/**
 * The scope is a path of SPathElement entries. The contained assignments are IAssignment, so
 * within blocks may nest.
 */
public interface IWithinAssignmentOperations extends IAssignmentOperations
{
	/**
	 * Returns the within scope
	 */
	SPathElement[] GetWithinScope();
	/**
	 * Sets the within scope
	 */
	void SetWithinScope(SPathElement[] withinScope);
	/**
	 * Returns the block assignments in the within statement
	 */
	valviza.gPROMS.IAssignment[] GetAssignments();
	/**
	 * Sets the block assignments in the within statement
	 */
	void SetAssignments(valviza.gPROMS.IAssignment[] assignments);
}
