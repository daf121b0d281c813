package valviza.gPROMS;

/**
 * Remote reference to an initialisation-procedure assignment. Its operations are declared in
 * IISAssignmentOperations.
 */
public interface IISAssignment extends IISAssignmentOperations, valviza.gPROMS.IISAlgElementary, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IISAssignment
