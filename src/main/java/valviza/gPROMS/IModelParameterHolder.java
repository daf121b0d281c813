/*
 * Mutable box for an IModelParameter reference used as an out or inout argument;
 * IModelParameterHelper does the stream work and supplies the type code.
 */
package valviza.gPROMS;

public final class IModelParameterHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor argument or _read fills it.
   */
  public valviza.gPROMS.IModelParameter value = null;

  public IModelParameterHolder ()
  {
  }

  public IModelParameterHolder (valviza.gPROMS.IModelParameter initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IModelParameterHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IModelParameterHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IModelParameterHelper.type ();
  }

}
