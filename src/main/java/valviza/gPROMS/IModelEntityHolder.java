package valviza.gPROMS;

/**
 * Holder class for : IModelEntity
 */

public final class IModelEntityHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Internal  value-member.
     */
    public IModelEntity value = null;

    public IModelEntityHolder() {
    }

    /**
     * Holders carry out and inout arguments; the no-argument form leaves value null.
     */
    public IModelEntityHolder(IModelEntity initialValue) {
        value = initialValue;
    }

    /**
     * Read a value for this holder class from the given Stream.
     */
    @Override
    public void _read(org.omg.CORBA.portable.InputStream input) {
        value = IModelEntityHelper.read(input);
    }

    /**
     * Write the value of this holder class onto the given Stream.
     */
    @Override
    public void _write(org.omg.CORBA.portable.OutputStream output) {
        // Writes whatever value holds at call time, using the same helper as _read.
        IModelEntityHelper.write(output, value);
    }

    /**
     * Return the TypeCode for this holder class.
     */
    @Override
    public org.omg.CORBA.TypeCode _type() {
        return IModelEntityHelper.type();
    }

}
