/*
 * Wraps one ISimpleSolverParameter reference so CORBA can pass it as an out or inout argument,
 * with reading, writing and type reporting all going through ISimpleSolverParameterHelper.
 */
package valviza.gPROMS;

public final class ISimpleSolverParameterHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until a constructor or _read assigns it.
   */
  public valviza.gPROMS.ISimpleSolverParameter value = null;

  public ISimpleSolverParameterHolder ()
  {
  }

  public ISimpleSolverParameterHolder (valviza.gPROMS.ISimpleSolverParameter initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ISimpleSolverParameterHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ISimpleSolverParameterHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ISimpleSolverParameterHelper.type ();
  }

}
