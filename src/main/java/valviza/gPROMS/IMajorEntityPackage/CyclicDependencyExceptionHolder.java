/*
 * Carries a CyclicDependencyException, together with its array of cyclic entities, through CORBA
 * streams and parameters. _read and _write delegate to CyclicDependencyExceptionHelper, and _type
 * gives its TypeCode.
 */
package valviza.gPROMS.IMajorEntityPackage;

public final class CyclicDependencyExceptionHolder
    implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Null until the constructor or _read assigns it.
	 */
	public CyclicDependencyException value = null;

	public CyclicDependencyExceptionHolder()
	{
	}

	public CyclicDependencyExceptionHolder(CyclicDependencyException initialValue)
	{
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = CyclicDependencyExceptionHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		CyclicDependencyExceptionHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return CyclicDependencyExceptionHelper.type();
	}

}
