/*
 * Wraps one ActiveVariableKind in a public mutable field so it can be passed as an out or inout
 * argument. ActiveVariableKindHelper handles encoding, decoding and the type code.
 */
package valviza.gPROMS.ISaveRestoreTaskPackage;

  /**
	Holder for an ActiveVariableKind value.
  */
public final class ActiveVariableKindHolder
        implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind value = null;

  public ActiveVariableKindHolder ()
  {
  }

  /**
   * Keeps the given reference as it is; a null argument is accepted and stays until _read or an
   * assignment replaces it.
   */
  public ActiveVariableKindHolder (valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKindHelper.type ();
  }

}
