/*
 * Keeps one IIntegralOperator reference for out and inout parameters, streaming it via the helper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IIntegralOperatorHolder implements Streamable {
    /**
     * Written to the stream as is by _write, including when null.
     */
    public IIntegralOperator value = null;

    public IIntegralOperatorHolder() {
    }

    public IIntegralOperatorHolder(IIntegralOperator initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        value = IIntegralOperatorHelper.read(i);
    }

    public void _write(OutputStream o) {
        IIntegralOperatorHelper.write(o,value);
    }

    public TypeCode _type() {
        return IIntegralOperatorHelper.type();
    }

}
