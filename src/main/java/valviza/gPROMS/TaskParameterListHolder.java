/*
 * Streamable wrapper for an array of ITaskParameter passed as an out or inout parameter. _read
 * replaces the array reference with the one read, and _write and _type delegate to
 * TaskParameterListHelper.
 */
package valviza.gPROMS;

public final class TaskParameterListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ITaskParameter value[] = null;

  public TaskParameterListHolder ()
  {
  }

  public TaskParameterListHolder (valviza.gPROMS.ITaskParameter[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.TaskParameterListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.TaskParameterListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.TaskParameterListHelper.type ();
  }

}
