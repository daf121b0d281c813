package valviza.gPROMS;

/**
 * Remote reference to an elementary initialisation step. Its operations are declared in
 * IISAlgElementaryOperations.
 */
public interface IISAlgElementary extends IISAlgElementaryOperations, valviza.gPROMS.IISEntity, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IISAlgElementary
