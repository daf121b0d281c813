/*
 * Streamable box around an IModelParameter array for CORBA out and inout parameters. Reading,
 * writing and TypeCode lookup are delegated to ModelParameterListHelper.
 */
package valviza.gPROMS;

public final class ModelParameterListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IModelParameter[] value = null;

  public ModelParameterListHolder ()
  {
  }

  public ModelParameterListHolder (valviza.gPROMS.IModelParameter[] initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces value with the array the helper reads from the stream.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ModelParameterListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ModelParameterListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ModelParameterListHelper.type ();
  }

}
