/*
 * Holds one IInitialConditionSpecification reference so it can be passed as an out or inout
 * parameter and streamed through the helper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IInitialConditionSpecificationHolder implements Streamable {
    /**
     * Null until it is set by a constructor, by the caller, or by _read.
     */
    public IInitialConditionSpecification value = null;

    public IInitialConditionSpecificationHolder() {
    }

    public IInitialConditionSpecificationHolder(IInitialConditionSpecification initialValue) {
        value = initialValue;
    }

    /**
     * Replaces value with the reference that the helper decodes and narrows; a type mismatch
     * surfaces as BAD_PARAM.
     */
    public void _read(InputStream i) {
        value = IInitialConditionSpecificationHelper.read(i);
    }

    public void _write(OutputStream o) {
        IInitialConditionSpecificationHelper.write(o,value);
    }

    public TypeCode _type() {
        return IInitialConditionSpecificationHelper.type();
    }

}
