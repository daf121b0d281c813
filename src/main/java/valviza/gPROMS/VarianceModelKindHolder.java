/*
 * Wraps a VarianceModelKind in a mutable box that CORBA out and inout parameters can fill, and
 * passes stream reads, writes and TypeCode lookup to VarianceModelKindHelper.
 */
package valviza.gPROMS;

public final class VarianceModelKindHolder implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Stays null until a constructor argument or _read sets it.
	 */
	public VarianceModelKind value = null;

	public VarianceModelKindHolder ()
	{
	}

	public VarianceModelKindHolder (VarianceModelKind initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = VarianceModelKindHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		VarianceModelKindHelper.write (o, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return VarianceModelKindHelper.type ();
	}

}
