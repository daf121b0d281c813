/*
 * Streamable holder for an array of ValidationError, treated as one sequence value whose
 * marshalling and type code come from ValidationErrorListHelper.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ValidationErrorListHolder implements Streamable {
  public ValidationError[] value = null;
  public ValidationErrorListHolder() {
  }
  public ValidationErrorListHolder(ValidationError[] initialValue) {
    value  = initialValue;
  }
  public void _read(InputStream input) {
    // The whole array reference is replaced by the decoded one rather than filled in place.
    value = ValidationErrorListHelper.read(input);
  }
  public void _write(OutputStream output) {
    ValidationErrorListHelper.write(output,value);
  }
  public TypeCode _type() {
    return ValidationErrorListHelper.type();
  }
}
