package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holds an IISAssignment reference so it can serve as an out or inout parameter, with all reading,
 * writing and typing done by IISAssignmentHelper.
 */
final public class IISAssignmentHolder implements Streamable {
    public IISAssignment value = null;

    public IISAssignmentHolder() {
    }

    public IISAssignmentHolder(IISAssignment initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        // Replaces the held reference with the narrowed one read from the stream.
        value = IISAssignmentHelper.read(i);
    }

    public void _write(OutputStream o) {
        IISAssignmentHelper.write(o, value);
    }

    public TypeCode _type() {
        return IISAssignmentHelper.type();
    }

}
