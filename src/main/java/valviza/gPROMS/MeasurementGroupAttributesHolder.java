/*
 * Streamable box carrying one MeasurementGroupAttributes through CORBA out and inout parameters.
 * The wire layout and TypeCode come from MeasurementGroupAttributesHelper, so the holder itself
 * does not change when the struct gains fields.
 */
package valviza.gPROMS;

public final class MeasurementGroupAttributesHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.MeasurementGroupAttributes value = null;

  public MeasurementGroupAttributesHolder ()
  {
  }

  public MeasurementGroupAttributesHolder (valviza.gPROMS.MeasurementGroupAttributes initialValue)
  {
    value = initialValue;
  }

  /**
   * Overwrites value with the struct the helper reads.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.MeasurementGroupAttributesHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.MeasurementGroupAttributesHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.MeasurementGroupAttributesHelper.type ();
  }

}
