/*
 * IDL struct holding a single int field that defaults to zero.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.portable.IDLEntity;

public final class DefaultData implements IDLEntity {
  public int m_Dummy = (int) 0;
  public DefaultData() {
  }
  public DefaultData(int _m_Dummy) {
    m_Dummy = _m_Dummy;
  }
}
