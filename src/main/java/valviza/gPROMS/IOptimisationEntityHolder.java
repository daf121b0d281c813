/*
 * Mutable carrier for one IOptimisationEntity reference, as CORBA uses for out and inout
 * parameters. _read and _write delegate to IOptimisationEntityHelper, and _type reports that
 * helper's cached TypeCode.
 */
package valviza.gPROMS;

public final class IOptimisationEntityHolder implements org.omg.CORBA.portable.Streamable
{
  public IOptimisationEntity value = null;

  public IOptimisationEntityHolder ()
  {
  }

  public IOptimisationEntityHolder (IOptimisationEntity initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = IOptimisationEntityHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IOptimisationEntityHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IOptimisationEntityHelper.type ();
  }

}
