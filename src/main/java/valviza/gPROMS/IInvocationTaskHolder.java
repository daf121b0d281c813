/*
 * Holds one IInvocationTask reference for out and inout parameters, streamed through the helper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IInvocationTaskHolder implements Streamable {
    /**
     * Null by default; _read overwrites it with the decoded reference.
     */
    public IInvocationTask value = null;

    public IInvocationTaskHolder() {
    }

    public IInvocationTaskHolder(IInvocationTask initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        value = IInvocationTaskHelper.read(i);
    }

    public void _write(OutputStream o) {
        IInvocationTaskHelper.write(o,value);
    }

    public TypeCode _type() {
        return IInvocationTaskHelper.type();
    }

}
