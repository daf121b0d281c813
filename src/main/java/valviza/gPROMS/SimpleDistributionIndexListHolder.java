/*
 * Streamable wrapper for an array of SimpleDistributionIndex used as an out or inout parameter.
 * _read replaces the array reference with the one returned by SimpleDistributionIndexListHelper,
 * and _write and _type delegate to the same helper.
 */
package valviza.gPROMS;

public final class SimpleDistributionIndexListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.SimpleDistributionIndex value[] = null;

  public SimpleDistributionIndexListHolder ()
  {
  }

  public SimpleDistributionIndexListHolder (valviza.gPROMS.SimpleDistributionIndex[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.SimpleDistributionIndexListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.SimpleDistributionIndexListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.SimpleDistributionIndexListHelper.type ();
  }

}
