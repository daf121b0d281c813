package valviza.gPROMS;

/**
 * Remote reference to a project. Its operations are declared in IProjectOperations.
 */
public interface IProject extends IProjectOperations, valviza.gPROMS.IEntity, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IProject
