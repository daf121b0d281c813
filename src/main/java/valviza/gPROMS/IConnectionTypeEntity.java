/*
 * Combines IConnectionTypeEntityOperations with ISimpleModelEntity and IDLEntity into one type.
 */
package valviza.gPROMS;

public interface IConnectionTypeEntity
	extends IConnectionTypeEntityOperations,
		ISimpleModelEntity,
		org.omg.CORBA.portable.IDLEntity
{
} // interface IConnectionTypeEntity
