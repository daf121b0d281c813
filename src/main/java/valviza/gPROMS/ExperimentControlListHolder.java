/*
 * Streamable box for an ExperimentControl array, passing _read, _write and _type through to
 * ExperimentControlListHelper.
 */
package valviza.gPROMS;

public final class ExperimentControlListHolder implements org.omg.CORBA.portable.Streamable
{
  public ExperimentControl[] value = null;

  public ExperimentControlListHolder ()
  {
  }

  public ExperimentControlListHolder (ExperimentControl[] initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces the array reference with the helper's result rather than filling the existing array.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ExperimentControlListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ExperimentControlListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ExperimentControlListHelper.type ();
  }

}
