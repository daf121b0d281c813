/*
 * Boxes one ISolverSpecificationFactory reference so it can serve as a CORBA out or inout
 * argument, using ISolverSpecificationFactoryHelper for marshalling and the TypeCode.
 */
package valviza.gPROMS;

public final class ISolverSpecificationFactoryHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ISolverSpecificationFactory value = null;

  public ISolverSpecificationFactoryHolder ()
  {
  }

  public ISolverSpecificationFactoryHolder (valviza.gPROMS.ISolverSpecificationFactory initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ISolverSpecificationFactoryHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    // Passes value to the helper unchanged, even when it is null.
    valviza.gPROMS.ISolverSpecificationFactoryHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ISolverSpecificationFactoryHelper.type ();
  }

}
