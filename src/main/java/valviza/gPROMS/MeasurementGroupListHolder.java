/*
 * Streamable box around an array of MeasurementGroupAttributes for CORBA out and inout parameters.
 * MeasurementGroupListHelper marshals the list as a whole, not element by element here.
 */
package valviza.gPROMS;

public final class MeasurementGroupListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read sets it.
   */
  public valviza.gPROMS.MeasurementGroupAttributes[] value = null;

  public MeasurementGroupListHolder ()
  {
  }

  public MeasurementGroupListHolder (valviza.gPROMS.MeasurementGroupAttributes[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.MeasurementGroupListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.MeasurementGroupListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.MeasurementGroupListHelper.type ();
  }

}
