/*
 * Streamable wrapper around one ISimpleConstraint reference, for parameters passed out or inout.
 * Reading, writing and the TypeCode all come from ISimpleConstraintHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/****************************************************************
*		ISimpleConstraintHolder.java							*
****************************************************************/
public final class ISimpleConstraintHolder implements Streamable
{
	public ISimpleConstraint value = null;

	public ISimpleConstraintHolder ()
	{
	}

	public ISimpleConstraintHolder (ISimpleConstraint initialValue)
	{
		value = initialValue;
	}

	public void _read ( InputStream i)
	{
		value = ISimpleConstraintHelper.read (i);
	}

	public void _write (OutputStream o)
	{
		ISimpleConstraintHelper.write (o, value);
	}

	public TypeCode _type ()
	{
		return ISimpleConstraintHelper.type ();
	}

}
