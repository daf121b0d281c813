package valviza.gPROMS;

/**
 * Remote reference to a foreign object method. Its operations are declared in
 * IForeignObjectMethodOperations.
 */
public interface IForeignObjectMethod extends IForeignObjectMethodOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IForeignObjectMethod
