/*
 * Carries an IModelPort reference as an out or inout argument, with marshalling and the type code
 * delegated to IModelPortHelper.
 */
package valviza.gPROMS;

public final class IModelPortHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null unless the constructor or _read sets it.
   */
  public valviza.gPROMS.IModelPort value = null;

  public IModelPortHolder ()
  {
  }

  public IModelPortHolder (valviza.gPROMS.IModelPort initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IModelPortHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IModelPortHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IModelPortHelper.type ();
  }

}
