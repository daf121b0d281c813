/*
 * Carries one ISolverParameter reference for CORBA out and inout arguments, and hands marshalling
 * and the TypeCode to ISolverParameterHelper.
 */
package valviza.gPROMS;

public final class ISolverParameterHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ISolverParameter value = null;

  public ISolverParameterHolder ()
  {
  }

  public ISolverParameterHolder (valviza.gPROMS.ISolverParameter initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces the held reference with the one read from the stream and narrowed by the helper.
    value = valviza.gPROMS.ISolverParameterHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ISolverParameterHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ISolverParameterHelper.type ();
  }

}
