/*
 * Holds an IProject reference for CORBA out and inout parameters, streaming it through
 * IProjectHelper.
 */
package valviza.gPROMS;

public final class IProjectHolder implements org.omg.CORBA.portable.Streamable
{
  public IProject value = null;

  public IProjectHolder ()
  {
  }

  public IProjectHolder (IProject initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with the decoded reference, which IProjectHelper.read has already narrowed.
    value = IProjectHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IProjectHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IProjectHelper.type ();
  }

}
