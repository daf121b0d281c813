package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Carries an IISNextSpec reference as an out or inout parameter, delegating stream handling and
 * typing to IISNextSpecHelper.
 */
final public class IISNextSpecHolder implements Streamable {
    public IISNextSpec value = null;

    public IISNextSpecHolder() {
    }

    public IISNextSpecHolder(IISNextSpec initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        // Replaces the current reference with the one read from the stream.
        value = IISNextSpecHelper.read(i);
    }

    public void _write(OutputStream o) {
        IISNextSpecHelper.write(o, value);
    }

    public TypeCode _type() {
        return IISNextSpecHelper.type();
    }

}
