/*
 * Wraps one OptimisationType in a public mutable field so it can serve as an out or inout
 * argument. OptimisationTypeHelper does the stream reading and writing and supplies the type code.
 */
package valviza.gPROMS.IOptimisationEntityPackage;

/**
	Holder for an OptimisationType value.
*/
public final class OptimisationTypeHolder
        implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IOptimisationEntityPackage.OptimisationType value = null;

  public OptimisationTypeHolder ()
  {
  }

  public OptimisationTypeHolder (valviza.gPROMS.IOptimisationEntityPackage.OptimisationType initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Overwrites whatever the field held with the value decoded from the stream.
    value = valviza.gPROMS.IOptimisationEntityPackage.OptimisationTypeHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IOptimisationEntityPackage.OptimisationTypeHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IOptimisationEntityPackage.OptimisationTypeHelper.type ();
  }

}
