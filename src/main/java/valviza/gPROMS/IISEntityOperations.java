/*
 * Adds entity kind, string form and destruction to the inherited entity and reference operations.
 */
package valviza.gPROMS;

import valviza.gPROMS.IISEntityPackage.ISEntityKind;

public interface IISEntityOperations extends IEntityOperations, IReferenceOperations {
	ISEntityKind GetISEntityKind();
	java.lang.String GetStringRepresentation();
	void Destroy();
} // interface IISEntityOperations
