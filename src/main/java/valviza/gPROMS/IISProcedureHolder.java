package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holds an IISProcedure reference for out and inout parameters, with IISProcedureHelper doing the
 * reading, writing and typing.
 */
final public class IISProcedureHolder implements Streamable {
    public IISProcedure value = null;

    public IISProcedureHolder() {
    }

    public IISProcedureHolder(IISProcedure initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        // The narrowed reference from the stream becomes the new value.
        value = IISProcedureHelper.read(i);
    }

    public void _write(OutputStream o) {
        IISProcedureHelper.write(o, value);
    }

    public TypeCode _type() {
        return IISProcedureHelper.type();
    }

}
