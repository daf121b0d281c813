/*
 * Streamable box around an IModelPort array for CORBA out and inout parameters;
 * ModelPortListHelper handles the marshalling.
 */
package valviza.gPROMS;

public final class ModelPortListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IModelPort[] value = null;

  public ModelPortListHolder ()
  {
  }

  public ModelPortListHolder (valviza.gPROMS.IModelPort[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ModelPortListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ModelPortListHelper.write (o, value);
  }

  /**
   * Returns the helper's TypeCode, so the holder reports the same type the helper writes.
   */
  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ModelPortListHelper.type ();
  }

}
