/*
 * Wraps one IIntegralEachOperator reference so that it can be passed by reference and marshalled
 * via the helper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IIntegralEachOperatorHolder implements Streamable {
    /**
     * Null by default, so _write sends a null reference unless a value is assigned.
     */
    public IIntegralEachOperator value = null;

    public IIntegralEachOperatorHolder() {
    }

    public IIntegralEachOperatorHolder(IIntegralEachOperator initialValue) {
        value = initialValue;
    }

    /**
     * Decodes and narrows through the helper, replacing any earlier value.
     */
    public void _read(InputStream i) {
        value = IIntegralEachOperatorHelper.read(i);
    }

    public void _write(OutputStream o) {
        IIntegralEachOperatorHelper.write(o,value);
    }

    public TypeCode _type() {
        return IIntegralEachOperatorHelper.type();
    }

}
