/*
 * Marks IInitialConditionSpecification as a CORBA object type that extends org.omg.CORBA.Object
 * directly.
 */
package valviza.gPROMS;

public interface IInitialConditionSpecification extends IInitialConditionSpecificationOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IInitialConditionSpecification
