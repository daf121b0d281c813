/*
 * Carries one IIntegralDistributedOperator reference for out and inout parameters, delegating
 * streaming and the type code to the helper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IIntegralDistributedOperatorHolder implements Streamable {
    /**
     * Starts as null unless the one-argument constructor supplies a reference.
     */
    public IIntegralDistributedOperator value = null;

    public IIntegralDistributedOperatorHolder() {
    }

    public IIntegralDistributedOperatorHolder(IIntegralDistributedOperator initialValue) {
        value = initialValue;
    }

    /**
     * Overwrites value with the narrowed reference read from the stream.
     */
    public void _read(InputStream i) {
        value = IIntegralDistributedOperatorHelper.read(i);
    }

    public void _write(OutputStream o) {
        IIntegralDistributedOperatorHelper.write(o,value);
    }

    public TypeCode _type() {
        return IIntegralDistributedOperatorHelper.type();
    }

}
