/*
 * Declares Validate, which returns ValidationError entries for a major entity or throws
 * ValidationNotSupportedException.
 */
package valviza.gPROMS;

public interface IValidationServiceOperations
{
	/* operation declarations */
	valviza.gPROMS.IValidationServicePackage.ValidationError[] Validate(final valviza.gPROMS.IMajorEntity entity) throws valviza.gPROMS.IValidationServicePackage.ValidationNotSupportedException;

} // interface IValidationServiceOperations
