/*
 * Streamable container for one IEstimationEntity reference, used where CORBA needs an out or inout
 * slot; it relies on IEstimationEntityHelper.
 */
package valviza.gPROMS;

public final class IEstimationEntityHolder implements org.omg.CORBA.portable.Streamable {
    public IEstimationEntity value = null;

    public IEstimationEntityHolder() {
    }

    public IEstimationEntityHolder(IEstimationEntity initialValue) {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        // Replaces value with the narrowed reference read from the stream.
        value = IEstimationEntityHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        IEstimationEntityHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return IEstimationEntityHelper.type();
    }

}
