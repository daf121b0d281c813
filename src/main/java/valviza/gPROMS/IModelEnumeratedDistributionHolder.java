package valviza.gPROMS;

/**
 * Holder class for : IModelEnumeratedDistribution
 */

public final class IModelEnumeratedDistributionHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Internal  value-member.
     */
    public IModelEnumeratedDistribution value = null;

    public IModelEnumeratedDistributionHolder() {
    }

    /**
     * Holders carry out and inout arguments; value is null unless given here or filled by _read.
     */
    public IModelEnumeratedDistributionHolder(IModelEnumeratedDistribution initialValue) {
        value = initialValue;
    }

    /**
     * Read a value for this holder class from the given Stream.
     */
    @Override
    public void _read(org.omg.CORBA.portable.InputStream input) {
        value = IModelEnumeratedDistributionHelper.read(input);
    }

    /**
     * Write the value of this holder class onto the given Stream.
     */
    @Override
    public void _write(org.omg.CORBA.portable.OutputStream output) {
        IModelEnumeratedDistributionHelper.write(output, value);
    }

    /**
     * Return the TypeCode for this holder class.
     */
    @Override
    public org.omg.CORBA.TypeCode _type() {
        // Same TypeCode the helper uses for Any insertion, so holder and Any agree on the type.
        return IModelEnumeratedDistributionHelper.type();
    }

}
