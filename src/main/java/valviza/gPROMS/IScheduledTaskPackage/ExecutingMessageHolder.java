/*
 * Wraps one ExecutingMessage in a public mutable field for use as an out or inout argument.
 * ExecutingMessageHelper performs the reading, the writing and the type code lookup.
 */
package valviza.gPROMS.IScheduledTaskPackage;

/**
	Holder for an ExecutingMessage value.
*/
public final class ExecutingMessageHolder
        implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts as null; the no-argument constructor leaves it null until _read or a direct assignment
   * fills it.
   */
  public valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage value = null;

  public ExecutingMessageHolder ()
  {
  }

  public ExecutingMessageHolder (valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageHelper.type ();
  }

}
