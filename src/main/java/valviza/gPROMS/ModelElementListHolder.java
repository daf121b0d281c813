/*
 * Streamable box around an IModelElement array for CORBA out and inout parameters.
 * ModelElementListHelper defines the wire form and the TypeCode.
 */
package valviza.gPROMS;

public final class ModelElementListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IModelElement[] value = null;

  public ModelElementListHolder ()
  {
  }

  public ModelElementListHolder (valviza.gPROMS.IModelElement[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ModelElementListHelper.read (i);
  }

  /**
   * Hands value to the helper as it stands, with no null check here.
   */
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ModelElementListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ModelElementListHelper.type ();
  }

}
