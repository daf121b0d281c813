/*
 * Joins the task parameter operations with ITaskElement as a CORBA IDL entity.
 */
package valviza.gPROMS;

public interface ITaskParameter
	extends valviza.gPROMS.ITaskParameterOperations,
		valviza.gPROMS.ITaskElement,
		org.omg.CORBA.portable.IDLEntity
{
} // interface ITaskParameter
