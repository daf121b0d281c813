/*
 * Streamable holder for a ValidationErrorKind, so the enum can be passed as an out or inout
 * argument; all marshalling and the type code come from ValidationErrorKindHelper.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ValidationErrorKindHolder implements Streamable {
  public ValidationErrorKind value = null;
  public ValidationErrorKindHolder() {
  }
  public ValidationErrorKindHolder(ValidationErrorKind initialValue) {
    value  = initialValue;
  }
  public void _read(InputStream input) {
    value = ValidationErrorKindHelper.read(input);
  }
  public void _write(OutputStream output) {
    ValidationErrorKindHelper.write(output,value);
  }
  public TypeCode _type() {
    return ValidationErrorKindHelper.type();
  }
}
