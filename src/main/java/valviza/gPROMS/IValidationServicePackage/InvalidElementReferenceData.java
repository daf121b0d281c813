/*
 * IDL struct referring to one model element; ValidationData uses this same struct for both its
 * invalid and its unknown element-reference branches.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.portable.IDLEntity;

public final class InvalidElementReferenceData implements IDLEntity {
  public valviza.gPROMS.IModelElement m_Element = null;
  public InvalidElementReferenceData() {
  }
  public InvalidElementReferenceData(valviza.gPROMS.IModelElement _m_Element) {
    m_Element = _m_Element;
  }
}
