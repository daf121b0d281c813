/*
 * Streamable box around an IModelEnumerator array, so a CORBA call can fill it as an out or inout
 * parameter. Each of the three Streamable methods forwards to ModelEnumeratorListHelper.
 */
package valviza.gPROMS;

public final class ModelEnumeratorListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IModelEnumerator[] value = null;

  public ModelEnumeratorListHolder ()
  {
  }

  /**
   * Keeps the caller's array by reference.
   */
  public ModelEnumeratorListHolder (valviza.gPROMS.IModelEnumerator[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ModelEnumeratorListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ModelEnumeratorListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ModelEnumeratorListHelper.type ();
  }

}
