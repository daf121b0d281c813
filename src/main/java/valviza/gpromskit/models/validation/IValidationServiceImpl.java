/*
 * Validates a major entity by narrowing it to a connection type and running a new
 * ConnectionTypeValidator on it, while a null entity or any other kind ends in
 * ValidationNotSupportedException.
 */
package valviza.gpromskit.models.validation;

import org.omg.CORBA.BAD_PARAM;

import valviza.gPROMS.IConnectionTypeEntity;
import valviza.gPROMS.IConnectionTypeEntityHelper;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IValidationServiceOperations;
import valviza.gPROMS.IValidationServicePackage.ValidationError;
import valviza.gPROMS.IValidationServicePackage.ValidationNotSupportedException;

public class IValidationServiceImpl implements IValidationServiceOperations {

  @Override
  public ValidationError[] Validate(final IMajorEntity me) throws ValidationNotSupportedException {
    if (me != null) {
      try {
        // A failed narrow throws BAD_PARAM, which is caught so control falls through to the
        // unsupported-validation exception.
        IConnectionTypeEntity ct = IConnectionTypeEntityHelper.narrow(me);
        return (new ConnectionTypeValidator(ct)).validate();
      } catch (BAD_PARAM ex) {
        // not a connection type entity
      }
    }
    throw new ValidationNotSupportedException();
  }

}
