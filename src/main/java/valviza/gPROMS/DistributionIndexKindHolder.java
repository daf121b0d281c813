/*
 * Wraps one DistributionIndexKind so it can be passed as a CORBA out or inout argument. Reading,
 * writing and the TypeCode are delegated to DistributionIndexKindHelper.
 */
package valviza.gPROMS;

public final class DistributionIndexKindHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read sets it.
   */
  public valviza.gPROMS.DistributionIndexKind value = null;

  public DistributionIndexKindHolder ()
  {
  }

  public DistributionIndexKindHolder (final valviza.gPROMS.DistributionIndexKind initialValue)
  {
    value = initialValue;
  }

  public void _read (final org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.DistributionIndexKindHelper.read(i);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.DistributionIndexKindHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.DistributionIndexKindHelper.type();
  }

}
