/*
 * CORBA object type joining IWhileTaskOperations with ICompositeTask.
 */
package valviza.gPROMS;

public interface IWhileTask extends valviza.gPROMS.IWhileTaskOperations, valviza.gPROMS.ICompositeTask, org.omg.CORBA.portable.IDLEntity
{
}
