/*
 * Streamable holder that lets a ValidationNotSupportedException be carried as a value, with
 * reading, writing and its type code handled by ValidationNotSupportedExceptionHelper.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ValidationNotSupportedExceptionHolder implements Streamable {
  public ValidationNotSupportedException value = null;
  public ValidationNotSupportedExceptionHolder() {
  }
  public ValidationNotSupportedExceptionHolder(ValidationNotSupportedException initialValue) {
    value  = initialValue;
  }
  /**
   * Replaces any held exception with the one the helper decodes from the stream.
   */
  public void _read(InputStream input) {
    value = ValidationNotSupportedExceptionHelper.read(input);
  }
  public void _write(OutputStream output) {
    ValidationNotSupportedExceptionHelper.write(output,value);
  }
  public TypeCode _type() {
    return ValidationNotSupportedExceptionHelper.type();
  }
}
