/*
 * Holds one IEntityElement reference as a CORBA Streamable, and its read, write and type calls all
 * go through IEntityElementHelper.
 */
package valviza.gPROMS;

public final class IEntityElementHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Starts null until the constructor, a caller or _read sets it.
     */
    public IEntityElement value = null;

    public IEntityElementHolder() {
    }

    public IEntityElementHolder(IEntityElement initialValue) {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = IEntityElementHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        IEntityElementHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return IEntityElementHelper.type();
    }

}
