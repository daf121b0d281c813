/*
 * Wraps a DistributionDomainLimitKind in a mutable field so it can be passed as a CORBA out or
 * inout argument, with marshalling and the type code handed to DistributionDomainLimitKindHelper.
 */
package valviza.gPROMS.IExpressionLeafNodePackage;

public final class DistributionDomainLimitKindHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until set by the caller or by _read.
   */
  public valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind value = null;

  public DistributionDomainLimitKindHolder ()
  {
  }

  public DistributionDomainLimitKindHolder (valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = DistributionDomainLimitKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    DistributionDomainLimitKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return DistributionDomainLimitKindHelper.type ();
  }

}
