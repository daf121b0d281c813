/*
 * Wraps one ScheduledTaskKind in a public mutable field for use as an out or inout argument.
 * ScheduledTaskKindHelper handles the stream reading, the writing and the type code.
 */
package valviza.gPROMS.IScheduledTaskPackage;

/**
	Holder for a ScheduledTaskKind value.
*/
public final class ScheduledTaskKindHolder
        implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IScheduledTaskPackage.ScheduledTaskKind value = null;

  public ScheduledTaskKindHolder ()
  {
  }

  public ScheduledTaskKindHolder (valviza.gPROMS.IScheduledTaskPackage.ScheduledTaskKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Overwrites the previous value with the kind decoded from the stream.
    value = valviza.gPROMS.IScheduledTaskPackage.ScheduledTaskKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IScheduledTaskPackage.ScheduledTaskKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IScheduledTaskPackage.ScheduledTaskKindHelper.type ();
  }

}
