/*
 * Combines IConstraintOperations with IEntity and IReference into the IConstraint type.
 */
package valviza.gPROMS;

public interface IConstraint
	extends IConstraintOperations,
		IEntity,
		IReference
{
} // interface IConstraint
