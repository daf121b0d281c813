/*
 * Wraps an IAssignment array for CORBA out or inout passing. Streaming and the type code are
 * delegated to AssignmentListHelper, which handles the whole sequence at once.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class AssignmentListHolder implements Streamable
{
	public IAssignment value[] = null;

	public AssignmentListHolder()
	{
	}

	public AssignmentListHolder(IAssignment[] initialValue)
	{
		value = initialValue;
	}

	public void _read(InputStream i)
	{
		value = AssignmentListHelper.read(i);
	}

	public void _write(OutputStream o)
	{
		AssignmentListHelper.write(o, value);
	}

	public TypeCode _type()
	{
		return AssignmentListHelper.type();
	}
}
