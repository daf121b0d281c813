/*
 * Holds an IModelStream reference as an out or inout argument, leaving stream work and the type
 * code to IModelStreamHelper.
 */
package valviza.gPROMS;

public final class IModelStreamHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null unless supplied by the constructor or by _read.
   */
  public valviza.gPROMS.IModelStream value = null;

  public IModelStreamHolder ()
  {
  }

  public IModelStreamHolder (valviza.gPROMS.IModelStream initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IModelStreamHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IModelStreamHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IModelStreamHelper.type ();
  }

}
