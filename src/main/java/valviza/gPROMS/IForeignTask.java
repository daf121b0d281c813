package valviza.gPROMS;

/**
 * Remote reference to a foreign-process task. Its operations are declared in IForeignTaskOperations.
 */
public interface IForeignTask extends IForeignTaskOperations, valviza.gPROMS.IElementaryTask, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IForeignTask
