package valviza.gPROMS;

/**
 * Holder class for : IModelDistribution
 */

public final class IModelDistributionHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Internal  value-member.
     */
    public IModelDistribution value = null;

    public IModelDistributionHolder() {
    }

    /**
     * Holders carry out and inout arguments; value stays null until set here or by _read.
     */
    public IModelDistributionHolder(IModelDistribution initialValue) {
        value = initialValue;
    }

    /**
     * Read a value for this holder class from the given Stream.
     */
    @Override
    public void _read(org.omg.CORBA.portable.InputStream input) {
        // Replaces value with the reference read from the stream, narrowed to IModelDistribution.
        value = IModelDistributionHelper.read(input);
    }

    /**
     * Write the value of this holder class onto the given Stream.
     */
    @Override
    public void _write(org.omg.CORBA.portable.OutputStream output) {
        IModelDistributionHelper.write(output, value);
    }

    /**
     * Return the TypeCode for this holder class.
     */
    @Override
    public org.omg.CORBA.TypeCode _type() {
        return IModelDistributionHelper.type();
    }

}
