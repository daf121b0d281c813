/*
 * Joins the task element operations with IEntityElement into one CORBA IDL entity type.
 */
package valviza.gPROMS;

public interface ITaskElement
	extends valviza.gPROMS.ITaskElementOperations,
		valviza.gPROMS.IEntityElement,
		org.omg.CORBA.portable.IDLEntity
{
} // interface ITaskElement
