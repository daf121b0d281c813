/*
 * Mutable Streamable box around an IMajorEntity array for CORBA out and inout parameters. _read,
 * _write and _type each forward to MajorEntityListHelper, so the wire format is defined there.
 */
package valviza.gPROMS;

public final class MajorEntityListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until set by the constructor or by _read.
   */
  public valviza.gPROMS.IMajorEntity[] value = null;

  public MajorEntityListHolder ()
  {
  }

  public MajorEntityListHolder (valviza.gPROMS.IMajorEntity[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.MajorEntityListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.MajorEntityListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.MajorEntityListHelper.type ();
  }

}
