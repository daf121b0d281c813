/*
 * CORBA user exception whose message is its repository id, optionally followed by two spaces and a
 * given reason.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.UserException;

public final class ValidationNotSupportedException extends UserException {
  public ValidationNotSupportedException() {
    super(ValidationNotSupportedExceptionHelper.id());
  }
  public ValidationNotSupportedException(String reason) {
    super(ValidationNotSupportedExceptionHelper.id() + "  " + reason);
  }
}
