/*
 * Keeps a ContinueTaskKind in a replaceable public field so it can serve as an out or inout CORBA
 * argument, relying on ContinueTaskKindHelper to read it, write it and describe its type.
 */
package valviza.gPROMS.IContinueTaskPackage;

/**
* The kind of a Continue task. 
*/
public final class ContinueTaskKindHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind value = null;

  public ContinueTaskKindHolder ()
  {
  }

  public ContinueTaskKindHolder (valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IContinueTaskPackage.ContinueTaskKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IContinueTaskPackage.ContinueTaskKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    // The type code comes from the helper, so it matches what _read and _write use.
    return valviza.gPROMS.IContinueTaskPackage.ContinueTaskKindHelper.type ();
  }

}
