package valviza.gPROMS;

/**
 * Remote reference to a GET task. Its operations are declared in IGetTaskOperations.
 */
public interface IGetTask extends IGetTaskOperations, valviza.gPROMS.IForeignTask, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IGetTask
