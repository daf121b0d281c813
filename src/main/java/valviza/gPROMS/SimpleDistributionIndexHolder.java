/*
 * Streamable wrapper that lets a single SimpleDistributionIndex be passed as an out or inout
 * parameter. _read replaces value with a freshly read union, while _write and _type delegate to
 * SimpleDistributionIndexHelper.
 */
package valviza.gPROMS;

public final class SimpleDistributionIndexHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.SimpleDistributionIndex value = null;

  public SimpleDistributionIndexHolder ()
  {
  }

  public SimpleDistributionIndexHolder (valviza.gPROMS.SimpleDistributionIndex initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.SimpleDistributionIndexHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.SimpleDistributionIndexHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.SimpleDistributionIndexHelper.type ();
  }

}
