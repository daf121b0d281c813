/*
 * Wraps a VarianceModel in a mutable box that CORBA out and inout parameters can fill, and passes
 * stream reads, writes and TypeCode lookup to VarianceModelHelper.
 */
package valviza.gPROMS;

public final class VarianceModelHolder implements org.omg.CORBA.portable.Streamable
{
	/**
	 * _write fails if this value is null or was never set.
	 */
	public VarianceModel value = null;

	public VarianceModelHolder ()
	{
	}

	public VarianceModelHolder (VarianceModel initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = VarianceModelHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		VarianceModelHelper.write (o, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return VarianceModelHelper.type ();
	}

}
