/*
 * Holds one IPerformedExperimentEntity reference so it can travel as an out or inout parameter.
 * _read, _write and _type forward to IPerformedExperimentEntityHelper, and value starts as null.
 */
package valviza.gPROMS;

public final class IPerformedExperimentEntityHolder implements org.omg.CORBA.portable.Streamable
{
  public IPerformedExperimentEntity value = null;

  public IPerformedExperimentEntityHolder ()
  {
  }

  public IPerformedExperimentEntityHolder (IPerformedExperimentEntity initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = IPerformedExperimentEntityHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IPerformedExperimentEntityHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IPerformedExperimentEntityHelper.type ();
  }

}
