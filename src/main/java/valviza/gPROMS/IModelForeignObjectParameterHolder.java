/*
 * Holds an IModelForeignObjectParameter reference so it can be passed as an out or inout argument;
 * reading, writing and the type code all go through IModelForeignObjectParameterHelper.
 */
package valviza.gPROMS;

public final class IModelForeignObjectParameterHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null unless set by the constructor or replaced by _read from a stream.
   */
  public valviza.gPROMS.IModelForeignObjectParameter value = null;

  public IModelForeignObjectParameterHolder ()
  {
  }

  public IModelForeignObjectParameterHolder (valviza.gPROMS.IModelForeignObjectParameter initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IModelForeignObjectParameterHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IModelForeignObjectParameterHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IModelForeignObjectParameterHelper.type ();
  }

}
