/*
 * Holds an IIntegralSimpleOperator reference for out and inout parameters, with reading, writing
 * and typing done by the helper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IIntegralSimpleOperatorHolder implements Streamable {
    /**
     * Null unless it is given through the constructor, by direct assignment or by _read.
     */
    public IIntegralSimpleOperator value = null;

    public IIntegralSimpleOperatorHolder() {
    }

    public IIntegralSimpleOperatorHolder(IIntegralSimpleOperator initialValue) {
        value = initialValue;
    }

    /**
     * Sets value to the narrowed reference; BAD_PARAM propagates for an unsuitable type.
     */
    public void _read(InputStream i) {
        value = IIntegralSimpleOperatorHelper.read(i);
    }

    public void _write(OutputStream o) {
        IIntegralSimpleOperatorHelper.write(o,value);
    }

    public TypeCode _type() {
        return IIntegralSimpleOperatorHelper.type();
    }

}
