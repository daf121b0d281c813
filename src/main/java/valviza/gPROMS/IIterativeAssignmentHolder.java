/*
 * Holds one IIterativeAssignment reference as a Streamable, so it can be filled from or written to
 * a stream. Reading, writing and the TypeCode all go through IIterativeAssignmentHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Description: IDL:valviza/gPROMS/IIterativeAssignment:1.0
 */
public final class IIterativeAssignmentHolder implements Streamable
{
    /**
     * Starts null and stays so until set by the second constructor, by _read or by direct
     * assignment.
     */
    public IIterativeAssignment value = null;

    public IIterativeAssignmentHolder ()
    {
    }

    public IIterativeAssignmentHolder (IIterativeAssignment initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        value = IIterativeAssignmentHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        IIterativeAssignmentHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return IIterativeAssignmentHelper.type ();
    }

}
