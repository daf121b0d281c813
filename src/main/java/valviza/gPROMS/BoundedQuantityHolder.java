/*
 * Holds a single BoundedQuantity so it can be passed as a CORBA out or inout argument. All stream
 * work and the type code are delegated to BoundedQuantityHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class BoundedQuantityHolder implements Streamable
{
	public BoundedQuantity value = null;

	public BoundedQuantityHolder()
	{
	}

	public BoundedQuantityHolder(BoundedQuantity initialValue)
	{
		value = initialValue;
	}

	public void _read(InputStream i)
	{
		value = BoundedQuantityHelper.read(i);
	}

	public void _write(OutputStream o)
	{
		BoundedQuantityHelper.write(o, value);
	}

	public TypeCode _type()
	{
		return BoundedQuantityHelper.type();
	}
}
