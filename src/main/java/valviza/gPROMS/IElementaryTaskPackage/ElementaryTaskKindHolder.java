/*
 * Holds an ElementaryTaskKind in a public, replaceable field so it can be used as an out or inout
 * CORBA argument, with stream reading, stream writing and the type code all delegated to
 * ElementaryTaskKindHelper.
 */
package valviza.gPROMS.IElementaryTaskPackage;

/**
* The possible elementary task types. 
*/
public final class ElementaryTaskKindHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind value = null;

  public ElementaryTaskKindHolder ()
  {
  }

  public ElementaryTaskKindHolder (valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces the held value with the kind the helper decodes from the stream.
    value = valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKindHelper.type ();
  }

}
