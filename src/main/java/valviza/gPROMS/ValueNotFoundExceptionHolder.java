/*
 * Wraps a ValueNotFoundException in a mutable box that CORBA out and inout parameters can fill,
 * and passes stream reads, writes and TypeCode lookup to ValueNotFoundExceptionHelper.
 */
package valviza.gPROMS;

public final class ValueNotFoundExceptionHolder implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Stays null until a constructor argument or _read supplies a value.
	 */
	public ValueNotFoundException value = null;

	public ValueNotFoundExceptionHolder ()
	{
	}

	public ValueNotFoundExceptionHolder (ValueNotFoundException initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = ValueNotFoundExceptionHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		ValueNotFoundExceptionHelper.write (o, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return ValueNotFoundExceptionHelper.type ();
	}

}
