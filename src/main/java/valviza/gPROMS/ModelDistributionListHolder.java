/*
 * Streamable box around an IModelDistribution array for CORBA out and inout parameters. _read,
 * _write and _type forward to ModelDistributionListHelper.
 */
package valviza.gPROMS;

public final class ModelDistributionListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IModelDistribution[] value = null;

  public ModelDistributionListHolder ()
  {
  }

  public ModelDistributionListHolder (valviza.gPROMS.IModelDistribution[] initialValue)
  {
    value = initialValue;
  }

  /**
   * Assigns a new array from the helper, so other references to the old array keep its old
   * contents.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ModelDistributionListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ModelDistributionListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ModelDistributionListHelper.type ();
  }

}
