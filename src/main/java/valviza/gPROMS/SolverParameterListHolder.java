/*
 * Streamable wrapper for an array of ISolverParameter passed as an out or inout parameter. _read
 * replaces the array reference with the one read, and _write and _type delegate to
 * SolverParameterListHelper.
 */
package valviza.gPROMS;

public final class SolverParameterListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ISolverParameter value[] = null;

  public SolverParameterListHolder ()
  {
  }

  public SolverParameterListHolder (valviza.gPROMS.ISolverParameter[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.SolverParameterListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.SolverParameterListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.SolverParameterListHelper.type ();
  }

}
