/*
 * Wraps an AccessControlKind in a mutable holder so it can travel as a CORBA out or inout
 * argument. Reading, writing and the type code are all delegated to AccessControlKindHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * 
 * Holder for {@link AccessControlKind}.
 */
public final class AccessControlKindHolder implements Streamable
{
	/**
	 * Stays null until it is assigned or filled by _read.
	 */
	public AccessControlKind value = null;

	public AccessControlKindHolder()
	{
	}

	public AccessControlKindHolder(AccessControlKind initialValue)
	{
		value = initialValue;
	}

	public void _read(InputStream i)
	{
		value = AccessControlKindHelper.read(i);
	}

	public void _write(OutputStream o)
	{
		AccessControlKindHelper.write(o, value);
	}

	public TypeCode _type()
	{
		return AccessControlKindHelper.type();
	}
}
