/*
 * Streamable box around a Measurement array for CORBA out and inout parameters.
 * MeasurementListHelper supplies all the marshalling and the TypeCode.
 */
package valviza.gPROMS;

public final class MeasurementListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.Measurement[] value = null;

  public MeasurementListHolder ()
  {
  }

  /**
   * Stores the caller's array reference, not a copy.
   */
  public MeasurementListHolder (valviza.gPROMS.Measurement[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.MeasurementListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.MeasurementListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.MeasurementListHelper.type ();
  }

}
