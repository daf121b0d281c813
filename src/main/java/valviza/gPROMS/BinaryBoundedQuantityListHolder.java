/*
 * Holds an array of BinaryBoundedQuantity so the whole sequence can be passed as a CORBA out or
 * inout argument. BinaryBoundedQuantityListHelper does the reading, writing and type lookup.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class BinaryBoundedQuantityListHolder implements Streamable
{
	public BinaryBoundedQuantity value[] = null;

	public BinaryBoundedQuantityListHolder()
	{
	}

	public BinaryBoundedQuantityListHolder(BinaryBoundedQuantity[] initialValue)
	{
		value = initialValue;
	}

	public void _read(InputStream i)
	{
		value = BinaryBoundedQuantityListHelper.read(i);
	}

	public void _write(OutputStream o)
	{
		BinaryBoundedQuantityListHelper.write(o, value);
	}

	public TypeCode _type()
	{
		return BinaryBoundedQuantityListHelper.type();
	}
}
