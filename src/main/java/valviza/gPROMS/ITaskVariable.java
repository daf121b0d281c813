/*
 * Merges ITaskVariableOperations with ITaskElement into one CORBA IDL entity type.
 */
package valviza.gPROMS;

public interface ITaskVariable
	extends valviza.gPROMS.ITaskVariableOperations,
		valviza.gPROMS.ITaskElement,
		org.omg.CORBA.portable.IDLEntity
{
} // interface ITaskVariable
