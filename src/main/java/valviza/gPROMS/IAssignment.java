/*
 * Remote assignment reference type that joins IAssignmentOperations with IReference behaviour.
 */
package valviza.gPROMS;

public interface IAssignment extends IAssignmentOperations, IReference, org.omg.CORBA.portable.IDLEntity
{
} // interface IAssignment
