/*
 * Adds a kind query, a string rendering and Destroy to the entity and reference operations.
 */
package valviza.gPROMS;

import valviza.gPROMS.IConstraintPackage.ConstraintKind;

public interface IConstraintOperations
	extends IEntityOperations,
		IReferenceOperations
{

	 	ConstraintKind GetConstraintKind();
	 	String GetStringRepresentation();
	 	void Destroy();

} // interface IConstraintOperations
