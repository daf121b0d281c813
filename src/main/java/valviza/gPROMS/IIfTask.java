/*
 * Marks IIfTask as a CORBA interface type built on ICompositeTask.
 */
package valviza.gPROMS;

public interface IIfTask extends IIfTaskOperations, ICompositeTask, org.omg.CORBA.portable.IDLEntity
{
} // interface IIfTask
