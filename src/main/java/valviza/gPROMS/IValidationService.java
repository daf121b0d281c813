/*
 * Makes the validation operations a CORBA object type that can be passed as an IDL entity.
 */
package valviza.gPROMS;

public interface IValidationService
	extends valviza.gPROMS.IValidationServiceOperations,
		org.omg.CORBA.Object,
		org.omg.CORBA.portable.IDLEntity
{
} // interface IValidationService
