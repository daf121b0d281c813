/*
 * Wraps a BinaryBoundedQuantity, a boolean value with its fixed flag, for CORBA out or inout
 * passing. Streaming and the type code go through BinaryBoundedQuantityHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class BinaryBoundedQuantityHolder implements Streamable
{
	public BinaryBoundedQuantity value = null;

	public BinaryBoundedQuantityHolder()
	{
	}

	public BinaryBoundedQuantityHolder(BinaryBoundedQuantity initialValue)
	{
		value = initialValue;
	}

	public void _read(InputStream i)
	{
		value = BinaryBoundedQuantityHelper.read(i);
	}

	public void _write(OutputStream o)
	{
		BinaryBoundedQuantityHelper.write(o, value);
	}

	public TypeCode _type()
	{
		return BinaryBoundedQuantityHelper.type();
	}
}
