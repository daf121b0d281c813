/*
 * Carries one ReferenceSearchKind in a public mutable field for use as an out or inout argument.
 * Stream reading, writing and the type code all go through ReferenceSearchKindHelper.
 */
package valviza.gPROMS.IReferencePackage;

/**
	Holder for a ReferenceSearchKind value.
*/
public final class ReferenceSearchKindHolder
        implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IReferencePackage.ReferenceSearchKind value = null;

  public ReferenceSearchKindHolder ()
  {
  }

  public ReferenceSearchKindHolder (valviza.gPROMS.IReferencePackage.ReferenceSearchKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IReferencePackage.ReferenceSearchKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    // Writes the field as it stands, which is still null unless a constructor, an assignment or
    // _read has set it.
    valviza.gPROMS.IReferencePackage.ReferenceSearchKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IReferencePackage.ReferenceSearchKindHelper.type ();
  }

}
