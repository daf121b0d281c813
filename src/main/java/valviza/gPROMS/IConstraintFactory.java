/*
 * Joins IConstraintFactoryOperations with IExpressionFactory and IDLEntity into one type.
 */
package valviza.gPROMS;

public interface IConstraintFactory
	extends IConstraintFactoryOperations,
		IExpressionFactory,
		org.omg.CORBA.portable.IDLEntity
{
} // interface IConstraintFactory
