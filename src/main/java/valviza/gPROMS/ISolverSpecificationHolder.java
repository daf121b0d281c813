/*
 * Boxes one ISolverSpecification reference so it can travel as a CORBA out or inout argument,
 * using ISolverSpecificationHelper for marshalling and the TypeCode.
 */
package valviza.gPROMS;

public final class ISolverSpecificationHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ISolverSpecification value = null;

  public ISolverSpecificationHolder ()
  {
  }

  public ISolverSpecificationHolder (valviza.gPROMS.ISolverSpecification initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ISolverSpecificationHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ISolverSpecificationHelper.write (o, value);
  }

  /**
   * Reports the helper's cached TypeCode, the same one that is used when the reference is put in
   * an Any.
   */
  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ISolverSpecificationHelper.type ();
  }

}
