/*
 * Wraps an IReference for CORBA out and inout parameters, with reading, writing and the TypeCode
 * delegated to IReferenceHelper.
 */
package valviza.gPROMS;

public final class IReferenceHolder implements org.omg.CORBA.portable.Streamable
{
  public IReference value = null;

  public IReferenceHolder ()
  {
  }

  public IReferenceHolder (IReference initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // The old value is overwritten by the reference decoded and narrowed by IReferenceHelper.read.
    value = IReferenceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IReferenceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IReferenceHelper.type ();
  }

}
