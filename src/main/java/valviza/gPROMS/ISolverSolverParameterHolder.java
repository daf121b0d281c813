/*
 * Holds one ISolverSolverParameter reference for passing as a CORBA out or inout argument, with
 * _read, _write and _type all handled by ISolverSolverParameterHelper.
 */
package valviza.gPROMS;

public final class ISolverSolverParameterHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Public and mutable: for an out argument the callee assigns it and the caller reads it
   * afterwards.
   */
  public valviza.gPROMS.ISolverSolverParameter value = null;

  public ISolverSolverParameterHolder ()
  {
  }

  public ISolverSolverParameterHolder (valviza.gPROMS.ISolverSolverParameter initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ISolverSolverParameterHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ISolverSolverParameterHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ISolverSolverParameterHelper.type ();
  }

}
