/*
 * Combines IContinueForTaskOperations with IContinueTask and IDLEntity into one type.
 */
package valviza.gPROMS;

public interface IContinueForTask
	extends IContinueForTaskOperations,
		IContinueTask,
		org.omg.CORBA.portable.IDLEntity
{
} // interface IContinueForTask
