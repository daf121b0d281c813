package valviza.gPROMS;

/**
 * The scope is a path of SPathElement entries. The contained constraints are IConstraint, so
 * within blocks may nest.
 */
public interface IWithinConstraintOperations extends IConstraintOperations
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
	 * Returns the block constraints in the within statement
	 */
	valviza.gPROMS.IConstraint[] GetConstraints();
	/**
	 * Sets the block constraints in the within statement
	 */
	void SetConstraints(valviza.gPROMS.IConstraint[] constraints);
}
