/*
 * Mutable container for one IEntity reference, the Streamable form CORBA uses for out and inout
 * parameters; all three Streamable calls defer to IEntityHelper.
 */
package valviza.gPROMS;

public final class IEntityHolder implements org.omg.CORBA.portable.Streamable {
    public IEntity value = null;

    public IEntityHolder() {
    }

    public IEntityHolder(IEntity initialValue) {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = IEntityHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        IEntityHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return IEntityHelper.type();
    }

}
