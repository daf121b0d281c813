package valviza.gPROMS;

/**
 * Holder class for : IModelElementDistribution
 */

public final class IModelElementDistributionHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Internal  value-member.
     */
    public IModelElementDistribution value = null;

    /**
     * Holder for out and inout arguments; value is null until assigned or read.
     */
    public IModelElementDistributionHolder() {
    }

    public IModelElementDistributionHolder(IModelElementDistribution initialValue) {
        value = initialValue;
    }

    /**
     * Read a value for this holder class from the given Stream.
     */
    @Override
    public void _read(org.omg.CORBA.portable.InputStream input) {
        value = IModelElementDistributionHelper.read(input);
    }

    /**
     * Write the value of this holder class onto the given Stream.
     */
    @Override
    public void _write(org.omg.CORBA.portable.OutputStream output) {
        // Writes value as an object reference through the helper, matching the type code from
        // _type.
        IModelElementDistributionHelper.write(output, value);
    }

    /**
     * Return the TypeCode for this holder class.
     */
    @Override
    public org.omg.CORBA.TypeCode _type() {
        return IModelElementDistributionHelper.type();
    }

}
