/*
 * Wraps one ExecutingMessageKind in a public mutable field so it can be returned through an out or
 * inout argument. Reading, writing and the type code are delegated to ExecutingMessageKindHelper.
 */
package valviza.gPROMS.IScheduledTaskPackage;

/**
	Holder for an ExecutingMessageKind value.
*/
public final class ExecutingMessageKindHolder
        implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageKind value = null;

  public ExecutingMessageKindHolder ()
  {
  }

  public ExecutingMessageKindHolder (valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces the field with the kind decoded from the stream.
    value = valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageKindHelper.type ();
  }

}
