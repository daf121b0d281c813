/*
 * Streamable holder that carries one ValidationError as an out or inout argument, with _read,
 * _write and _type forwarded to ValidationErrorHelper.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ValidationErrorHolder implements Streamable {
  public ValidationError value = null;
  public ValidationErrorHolder() {
  }
  public ValidationErrorHolder(ValidationError initialValue) {
    value  = initialValue;
  }
  /**
   * Replaces the held reference with the struct the helper decodes.
   */
  public void _read(InputStream input) {
    value = ValidationErrorHelper.read(input);
  }
  public void _write(OutputStream output) {
    ValidationErrorHelper.write(output,value);
  }
  public TypeCode _type() {
    return ValidationErrorHelper.type();
  }
}
