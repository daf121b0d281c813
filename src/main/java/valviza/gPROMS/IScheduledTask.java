/*
 * Remote reference type for scheduled tasks, combining IScheduledTaskOperations with IReference.
 */
package valviza.gPROMS;

public interface IScheduledTask
	extends IScheduledTaskOperations,IReference, org.omg.CORBA.portable.IDLEntity
{
} // interface IScheduledTask
