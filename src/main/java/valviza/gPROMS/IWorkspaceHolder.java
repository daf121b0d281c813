/*
 * Holder carrying an IWorkspace reference for out and inout parameters, with stream access
 * delegated to IWorkspaceHelper.
 */
package valviza.gPROMS;

public final class IWorkspaceHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until assigned or read.
   */
  public valviza.gPROMS.IWorkspace value = null;

  public IWorkspaceHolder ()
  {
  }

  public IWorkspaceHolder (valviza.gPROMS.IWorkspace initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = IWorkspaceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IWorkspaceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IWorkspaceHelper.type ();
  }

}
