/*
 * Holds an array of ExecutingMessage values so a list of messages can travel as an out or inout
 * argument. ExecutingMessageListHelper encodes and decodes the array and supplies the type code.
 */
package valviza.gPROMS.IScheduledTaskPackage;

public final class ExecutingMessageListHolder
        implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage value[] = null;

  public ExecutingMessageListHolder ()
  {
  }

  public ExecutingMessageListHolder (valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    // Writes the array reference held at call time, which is null unless a constructor, an
    // assignment or _read has set it.
    valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageListHelper.type ();
  }

}
