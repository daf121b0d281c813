/*
 * Streamable holder for one DefaultData, used for out and inout passing; _read replaces the held
 * value with what DefaultDataHelper decodes, and _write and _type delegate to the same helper.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class DefaultDataHolder implements Streamable {
  public DefaultData value = null;
  public DefaultDataHolder() {
  }
  public DefaultDataHolder(DefaultData initialValue) {
    value  = initialValue;
  }
  public void _read(InputStream input) {
    value = DefaultDataHelper.read(input);
  }
  public void _write(OutputStream output) {
    DefaultDataHelper.write(output,value);
  }
  public TypeCode _type() {
    return DefaultDataHelper.type();
  }
}
