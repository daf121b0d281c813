package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Lets an IISEntity reference travel as an out or inout argument, relying on IISEntityHelper for
 * all stream work and the TypeCode.
 */
final public class IISEntityHolder implements Streamable {
    public IISEntity value = null;

    public IISEntityHolder() {
    }

    public IISEntityHolder(IISEntity initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        // Overwrites the held reference with the narrowed result.
        value = IISEntityHelper.read(i);
    }

    public void _write(OutputStream o) {
        IISEntityHelper.write(o, value);
    }

    public TypeCode _type() {
        return IISEntityHelper.type();
    }

}
