/*
 * IDL struct describing one validation error: its kind, a message text and a ValidationData union
 * with kind-specific details; all three fields are null after the no-argument constructor.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.portable.IDLEntity;

public final class ValidationError implements IDLEntity {
  public valviza.gPROMS.IValidationServicePackage.ValidationErrorKind m_Kind = null;
  public java.lang.String m_Message = null;
  public valviza.gPROMS.IValidationServicePackage.ValidationData m_Data = null;
  public ValidationError() {
  }
  public ValidationError(valviza.gPROMS.IValidationServicePackage.ValidationErrorKind _m_Kind, java.lang.String _m_Message, valviza.gPROMS.IValidationServicePackage.ValidationData _m_Data) {
    m_Kind = _m_Kind;
    m_Message = _m_Message;
    m_Data = _m_Data;
  }
}
