/*
 * Joins ICompositeTaskOperations with IScheduledTask and IDLEntity into one interface type.
 */
package valviza.gPROMS;

public interface ICompositeTask
	extends ICompositeTaskOperations,
		IScheduledTask,
		org.omg.CORBA.portable.IDLEntity
{
} // interface ICompositeTask
