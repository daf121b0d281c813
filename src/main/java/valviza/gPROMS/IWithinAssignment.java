/*
 * CORBA object type joining IWithinAssignmentOperations with IAssignment.
 */
package valviza.gPROMS;

public interface IWithinAssignment extends IWithinAssignmentOperations, IAssignment, org.omg.CORBA.portable.IDLEntity
{
}
