/*
 * Keeps a single ISimpleModelEntity reference as a Streamable, so it can be used as an out or
 * inout parameter. Each stream and TypeCode operation goes through ISimpleModelEntityHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/****************************************************************
*		ISimpleModelEntityHolder.java							*
****************************************************************/
public final class ISimpleModelEntityHolder implements Streamable
{
	public ISimpleModelEntity value = null;

	public ISimpleModelEntityHolder ()
	{
	}

	public ISimpleModelEntityHolder (ISimpleModelEntity initialValue)
	{
		value = initialValue;
	}

	public void _read ( InputStream i)
	{
		value = ISimpleModelEntityHelper.read (i);
	}

	public void _write (OutputStream o)
	{
		ISimpleModelEntityHelper.write (o, value);
	}

	public TypeCode _type ()
	{
		return ISimpleModelEntityHelper.type ();
	}

}
