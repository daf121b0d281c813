/*
 * Streamable wrapper for one LinearVarianceValues struct, delegating stream reading, writing and
 * its CORBA type code to LinearVarianceValuesHelper.
 */
package valviza.gPROMS;

public final class LinearVarianceValuesHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.LinearVarianceValues value = null;

  public LinearVarianceValuesHolder ()
  {
  }

  public LinearVarianceValuesHolder (valviza.gPROMS.LinearVarianceValues initialValue)
  {
    // Keeps the caller's struct reference, so changes to its alpha and beta fields show through
    // the holder.
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.LinearVarianceValuesHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.LinearVarianceValuesHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.LinearVarianceValuesHelper.type ();
  }

}
