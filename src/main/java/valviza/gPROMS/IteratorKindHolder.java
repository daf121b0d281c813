package valviza.gPROMS;

/** This enum describes the different types of data structure which can be iterated over. */
public final class IteratorKindHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until it is assigned or read, and _write passes it to the helper unchanged.
   */
  public valviza.gPROMS.IteratorKind value = null;

  public IteratorKindHolder ()
  {
  }

  public IteratorKindHolder (valviza.gPROMS.IteratorKind initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces value with the constant the helper reads from the stream.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IteratorKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IteratorKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IteratorKindHelper.type ();
  }

}
