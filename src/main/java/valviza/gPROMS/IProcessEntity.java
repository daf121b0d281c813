package valviza.gPROMS;

/**
 * Remote reference to a process entity. Its operations are declared in IProcessEntityOperations.
 */
public interface IProcessEntity extends IProcessEntityOperations, valviza.gPROMS.IModelEntity, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IProcessEntity
