/*
 * Boxes an IModelNormalStream reference for out and inout parameters, leaving marshalling and the
 * type code to IModelNormalStreamHelper.
 */
package valviza.gPROMS;

public final class IModelNormalStreamHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts null with the no-argument constructor; _read replaces it from the stream.
   */
  public valviza.gPROMS.IModelNormalStream value = null;

  public IModelNormalStreamHolder ()
  {
  }

  public IModelNormalStreamHolder (valviza.gPROMS.IModelNormalStream initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IModelNormalStreamHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IModelNormalStreamHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IModelNormalStreamHelper.type ();
  }

}
