/*
 * Holds an ActiveSystemUtilityFactory reference so it can be passed as a CORBA out or inout
 * argument. Stream reads, stream writes and the type code all go through
 * ActiveSystemUtilityFactoryHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ActiveSystemUtilityFactoryHolder implements Streamable
{
	public ActiveSystemUtilityFactory value = null;

	public ActiveSystemUtilityFactoryHolder()
	{
	}

	public ActiveSystemUtilityFactoryHolder(ActiveSystemUtilityFactory initialValue)
	{
		value = initialValue;
	}

	public void _read(InputStream i)
	{
		value = ActiveSystemUtilityFactoryHelper.read(i);
	}

	public void _write(OutputStream o)
	{
		ActiveSystemUtilityFactoryHelper.write(o, value);
	}

	public TypeCode _type()
	{
		return ActiveSystemUtilityFactoryHelper.type();
	}
}
