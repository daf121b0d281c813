package valviza.gPROMS;

/**
 * Remote reference to a GET task value. Its operations are declared in
 * IForeignGetAssignmentOperations.
 */
public interface IForeignGetAssignment extends IForeignGetAssignmentOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IForeignGetAssignment
