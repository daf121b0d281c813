/*
 * Streamable box for one ExperimentControl, passing _read, _write and _type through to
 * ExperimentControlHelper; _read replaces value with the object the helper returns.
 */
package valviza.gPROMS;

/**
 * gPROMS EXPERIMENT-CONTROL MODEL
 */

public final class ExperimentControlHolder implements org.omg.CORBA.portable.Streamable
{
  public ExperimentControl value = null;

  public ExperimentControlHolder ()
  {
  }

  public ExperimentControlHolder (ExperimentControl initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ExperimentControlHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ExperimentControlHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ExperimentControlHelper.type ();
  }

}
