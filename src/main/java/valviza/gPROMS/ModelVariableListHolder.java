/*
 * Streamable box around an IModelVariable array for CORBA out and inout parameters.
 * ModelVariableListHelper supplies the marshalling and the TypeCode.
 */
package valviza.gPROMS;

public final class ModelVariableListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IModelVariable[] value = null;

  public ModelVariableListHolder ()
  {
  }

  public ModelVariableListHolder (valviza.gPROMS.IModelVariable[] initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces the whole array with the helper's result instead of filling the old one.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ModelVariableListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ModelVariableListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ModelVariableListHelper.type ();
  }

}
