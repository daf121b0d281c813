/*
 * Streamable holder that wraps one CyclicParameterDependencyData so it can be passed as an out or
 * inout argument, with reading, writing and the type code all delegated to
 * CyclicParameterDependencyDataHelper.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class CyclicParameterDependencyDataHolder implements Streamable {
  public CyclicParameterDependencyData value = null;
  public CyclicParameterDependencyDataHolder() {
  }
  public CyclicParameterDependencyDataHolder(CyclicParameterDependencyData initialValue) {
    value  = initialValue;
  }
  public void _read(InputStream input) {
    value = CyclicParameterDependencyDataHelper.read(input);
  }
  /**
   * Hands the current value to the helper as is, so a null value reaches the helper unchanged.
   */
  public void _write(OutputStream output) {
    CyclicParameterDependencyDataHelper.write(output,value);
  }
  public TypeCode _type() {
    return CyclicParameterDependencyDataHelper.type();
  }
}
