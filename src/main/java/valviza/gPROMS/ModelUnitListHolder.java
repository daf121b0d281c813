/*
 * Streamable box around an IModelUnit array for CORBA out and inout parameters. Each Streamable
 * method forwards to ModelUnitListHelper.
 */
package valviza.gPROMS;

public final class ModelUnitListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IModelUnit[] value = null;

  public ModelUnitListHolder ()
  {
  }

  public ModelUnitListHolder (valviza.gPROMS.IModelUnit[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ModelUnitListHelper.read (i);
  }

  /**
   * Passes value to the helper without a null check here.
   */
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ModelUnitListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ModelUnitListHelper.type ();
  }

}
