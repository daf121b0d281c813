/*
 * Streamable container for one IExecutionOptionSpecification reference, letting CORBA fill or send
 * it as an out or inout value through IExecutionOptionSpecificationHelper.
 */
package valviza.gPROMS;

public final class IExecutionOptionSpecificationHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Null until it is set by the constructor, a caller or _read.
     */
    public IExecutionOptionSpecification value = null;

    public IExecutionOptionSpecificationHolder() {
    }

    public IExecutionOptionSpecificationHolder(IExecutionOptionSpecification initialValue) {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = IExecutionOptionSpecificationHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        IExecutionOptionSpecificationHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return IExecutionOptionSpecificationHelper.type();
    }

}
