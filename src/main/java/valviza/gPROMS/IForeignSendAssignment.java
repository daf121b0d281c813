package valviza.gPROMS;

/**
 * Remote reference to a SEND task value. Its operations are declared in
 * IForeignSendAssignmentOperations.
 */
public interface IForeignSendAssignment extends IForeignSendAssignmentOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IForeignSendAssignment
