/*
 * Streamable box around an array of IModelDistributionDomain references, letting a CORBA operation
 * return the array through an out or inout parameter. ModelDistributionDomainListHelper does the
 * marshalling and supplies the TypeCode.
 */
package valviza.gPROMS;

public final class ModelDistributionDomainListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until set by a constructor or by _read.
   */
  public valviza.gPROMS.IModelDistributionDomain[] value = null;

  public ModelDistributionDomainListHolder ()
  {
  }

  public ModelDistributionDomainListHolder (valviza.gPROMS.IModelDistributionDomain[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ModelDistributionDomainListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ModelDistributionDomainListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ModelDistributionDomainListHelper.type ();
  }

}
