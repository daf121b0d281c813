/*
 * Holds one ISimpleAssignment reference as a Streamable so it can be passed as an out or inout
 * parameter. _read, _write and _type each call ISimpleAssignmentHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/****************************************************************
*		ISimpleAssignmentHolder.java							*
****************************************************************/
public final class ISimpleAssignmentHolder implements Streamable
{
	public ISimpleAssignment value = null;

	public ISimpleAssignmentHolder ()
	{
	}

	public ISimpleAssignmentHolder (ISimpleAssignment initialValue)
	{
		value = initialValue;
	}

	public void _read ( InputStream i)
	{
		value = ISimpleAssignmentHelper.read (i);
	}

	public void _write (OutputStream o)
	{
		// value is written as it stands, so callers set it before the holder is marshalled.
		ISimpleAssignmentHelper.write (o, value);
	}

	public TypeCode _type ()
	{
		return ISimpleAssignmentHelper.type ();
	}

}
