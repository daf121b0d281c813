/*
 * Streamable holder for a ValidationData union, delegating its reading, writing and type code to
 * ValidationDataHelper.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ValidationDataHolder implements Streamable {
  public ValidationData value = null;
  public ValidationDataHolder() {
  }
  public ValidationDataHolder(ValidationData initialValue) {
    value  = initialValue;
  }
  public void _read(InputStream input) {
    value = ValidationDataHelper.read(input);
  }
  /**
   * Writing fails with BAD_OPERATION if the held union has never had a branch set.
   */
  public void _write(OutputStream output) {
    ValidationDataHelper.write(output,value);
  }
  public TypeCode _type() {
    return ValidationDataHelper.type();
  }
}
