package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Wraps an IISComplete reference for out and inout parameters and passes reading, writing and
 * typing to IISCompleteHelper.
 */
final public class IISCompleteHolder implements Streamable {
    public IISComplete value = null;

    public IISCompleteHolder() {
    }

    public IISCompleteHolder(IISComplete initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        // The value read from the stream replaces whatever was held before.
        value = IISCompleteHelper.read(i);
    }

    public void _write(OutputStream o) {
        IISCompleteHelper.write(o, value);
    }

    public TypeCode _type() {
        return IISCompleteHelper.type();
    }

}
