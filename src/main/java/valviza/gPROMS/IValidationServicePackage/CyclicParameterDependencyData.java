/*
 * Plain IDL struct that carries a cycle of model parameters as a public array, which is null until
 * assigned.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.portable.IDLEntity;

public final class CyclicParameterDependencyData implements IDLEntity {
  public valviza.gPROMS.IModelParameter[] m_Cycle = null;
  public CyclicParameterDependencyData() {
  }
  public CyclicParameterDependencyData(valviza.gPROMS.IModelParameter[] _m_Cycle) {
    m_Cycle = _m_Cycle;
  }
}
