/*
 * Streamable box around an IModelSelector array for CORBA out and inout parameters. Reading,
 * writing and TypeCode lookup all go through ModelSelectorListHelper.
 */
package valviza.gPROMS;

public final class ModelSelectorListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IModelSelector[] value = null;

  public ModelSelectorListHolder ()
  {
  }

  public ModelSelectorListHolder (valviza.gPROMS.IModelSelector[] initialValue)
  {
    value = initialValue;
  }

  /**
   * Overwrites value with the array the helper reads.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ModelSelectorListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ModelSelectorListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ModelSelectorListHelper.type ();
  }

}
