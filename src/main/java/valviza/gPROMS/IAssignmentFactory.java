/*
 * Remote factory type that joins assignment creation with the IExpressionFactory operations.
 */
package valviza.gPROMS;

public interface IAssignmentFactory extends IAssignmentFactoryOperations, IExpressionFactory, org.omg.CORBA.portable.IDLEntity
{
} // interface IAssignmentFactory
