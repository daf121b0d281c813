/*
 * Combines the model parameter operations with ITaskParameter into one CORBA IDL entity type.
 */
package valviza.gPROMS;

public interface ITaskModelParameter
	extends valviza.gPROMS.ITaskModelParameterOperations,
		valviza.gPROMS.ITaskParameter,
		org.omg.CORBA.portable.IDLEntity
{
} // interface ITaskModelParameter
