/*
 * Remote parallel-task type combining IParallelTaskOperations with ICompositeTask and IDLEntity.
 */
package valviza.gPROMS;

public interface IParallelTask extends valviza.gPROMS.IParallelTaskOperations, valviza.gPROMS.ICompositeTask, org.omg.CORBA.portable.IDLEntity
{
} // interface IParallelTask
