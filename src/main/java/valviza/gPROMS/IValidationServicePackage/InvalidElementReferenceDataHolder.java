/*
 * Streamable holder for one InvalidElementReferenceData, letting it travel as an out or inout
 * argument.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class InvalidElementReferenceDataHolder implements Streamable {
  public InvalidElementReferenceData value = null;
  public InvalidElementReferenceDataHolder() {
  }
  public InvalidElementReferenceDataHolder(InvalidElementReferenceData initialValue) {
    value  = initialValue;
  }
  /**
   * Overwrites any previous value with the struct that InvalidElementReferenceDataHelper decodes
   * from the stream.
   */
  public void _read(InputStream input) {
    value = InvalidElementReferenceDataHelper.read(input);
  }
  public void _write(OutputStream output) {
    InvalidElementReferenceDataHelper.write(output,value);
  }
  public TypeCode _type() {
    return InvalidElementReferenceDataHelper.type();
  }
}
