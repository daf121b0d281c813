/*
 * Streamable box around an IModelStream array for CORBA out and inout parameters.
 * ModelStreamListHelper defines how the array is marshalled and typed.
 */
package valviza.gPROMS;

public final class ModelStreamListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IModelStream[] value = null;

  public ModelStreamListHolder ()
  {
  }

  /**
   * Stores the caller's array reference unchanged.
   */
  public ModelStreamListHolder (valviza.gPROMS.IModelStream[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ModelStreamListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ModelStreamListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ModelStreamListHelper.type ();
  }

}
