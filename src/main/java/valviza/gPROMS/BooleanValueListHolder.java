/*
 * Wraps a boolean array for CORBA out or inout passing. Reading, writing and the type code are
 * delegated to BooleanValueListHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class BooleanValueListHolder implements Streamable
{
	public boolean value[] = null;

	public BooleanValueListHolder()
	{
	}

	public BooleanValueListHolder(boolean[] initialValue)
	{
		value = initialValue;
	}

	public void _read(InputStream i)
	{
		value = BooleanValueListHelper.read(i);
	}

	public void _write(OutputStream o)
	{
		BooleanValueListHelper.write(o, value);
	}

	public TypeCode _type()
	{
		return BooleanValueListHelper.type();
	}
}
