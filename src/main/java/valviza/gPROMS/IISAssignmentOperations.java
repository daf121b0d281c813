/*
 * Declares the assignment operations: its entity assignment kind and getting or setting its simple
 * assignment, on top of IISAlgElementaryOperations.
 */
package valviza.gPROMS;

import valviza.gPROMS.IISAssignmentPackage.ISEntityAssignmentKind;

public interface IISAssignmentOperations extends IISAlgElementaryOperations {
	ISEntityAssignmentKind GetEntityAssignmentKind();
	ISimpleAssignment GetAssignment();
	void SetAssignment(valviza.gPROMS.ISimpleAssignment value);
} // interface IISAssignmentOperations
