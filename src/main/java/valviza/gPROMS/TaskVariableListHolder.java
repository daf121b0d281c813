/*
 * Streamable wrapper for an array of ITaskVariable passed as an out or inout parameter. _read
 * replaces the array reference with the one read, and _write and _type delegate to
 * TaskVariableListHelper.
 */
package valviza.gPROMS;

public final class TaskVariableListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ITaskVariable value[] = null;

  public TaskVariableListHolder ()
  {
  }

  public TaskVariableListHolder (valviza.gPROMS.ITaskVariable[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.TaskVariableListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.TaskVariableListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.TaskVariableListHelper.type ();
  }

}
