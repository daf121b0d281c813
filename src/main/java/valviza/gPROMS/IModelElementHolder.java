package valviza.gPROMS;

/**
 * Holder class for : IModelElement
 */

public final class IModelElementHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal  value-member.
     */
    public IModelElement value=null;

    public IModelElementHolder() {
    }
    /**
     * Holders pass out and inout arguments; a default-built holder has a null value.
     */
    public IModelElementHolder(IModelElement initialValue) {
        value =  initialValue;
    }
    /**
    * Read a value for this holder class from the given Stream.
    */
    public void _read(org.omg.CORBA.portable.InputStream input)
    {
        // Reading replaces value outright; any earlier reference is dropped from the holder.
        value=IModelElementHelper.read(input);
    }
    /**
    * Write the value of this holder class onto the given Stream.
    */
    public void _write(org.omg.CORBA.portable.OutputStream output)
    {
        IModelElementHelper.write(output,value);
    }
    /**
    * Return the TypeCode for this holder class.
    */
    public org.omg.CORBA.TypeCode _type()
    {
        return IModelElementHelper.type();
    }


}
