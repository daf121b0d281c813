/*
 * Carries a BadParameterException in a mutable holder for CORBA out or inout use. Marshalling and
 * the type code are delegated to BadParameterExceptionHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class BadParameterExceptionHolder implements Streamable
{
	public BadParameterException value = null;

	public BadParameterExceptionHolder()
	{
	}

	public BadParameterExceptionHolder(BadParameterException initialValue)
	{
		value = initialValue;
	}

	public void _read(InputStream i)
	{
		value = BadParameterExceptionHelper.read(i);
	}

	public void _write(OutputStream o)
	{
		BadParameterExceptionHelper.write(o, value);
	}

	public TypeCode _type()
	{
		return BadParameterExceptionHelper.type();
	}
}
