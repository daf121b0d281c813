package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Container for an IISInvoke reference used as an out or inout parameter; IISInvokeHelper does its
 * marshalling.
 */
final public class IISInvokeHolder implements Streamable {
    public IISInvoke value = null;

    public IISInvokeHolder() {
    }

    public IISInvokeHolder(IISInvoke initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        // Sets value to the reference read and narrowed from the stream.
        value = IISInvokeHelper.read(i);
    }

    public void _write(OutputStream o) {
        IISInvokeHelper.write(o, value);
    }

    public TypeCode _type() {
        return IISInvokeHelper.type();
    }

}
