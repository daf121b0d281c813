/*
 * Boxes an IModelSelector reference for out and inout use; IModelSelectorHelper handles streams
 * and the type code.
 */
package valviza.gPROMS;

public final class IModelSelectorHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until given by the constructor or read by _read.
   */
  public valviza.gPROMS.IModelSelector value = null;

  public IModelSelectorHolder ()
  {
  }

  public IModelSelectorHolder (valviza.gPROMS.IModelSelector initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IModelSelectorHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IModelSelectorHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IModelSelectorHelper.type ();
  }

}
