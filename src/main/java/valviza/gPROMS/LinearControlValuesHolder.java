/*
 * Streamable wrapper for one LinearControlValues struct; LinearControlValuesHelper does the stream
 * reading and writing and supplies the type code, so the struct can be a CORBA out or inout
 * argument.
 */
package valviza.gPROMS;

public final class LinearControlValuesHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.LinearControlValues value = null;

  public LinearControlValuesHolder ()
  {
  }

  public LinearControlValuesHolder (valviza.gPROMS.LinearControlValues initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Assigns the struct the helper returns.
    value = valviza.gPROMS.LinearControlValuesHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.LinearControlValuesHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.LinearControlValuesHelper.type ();
  }

}
