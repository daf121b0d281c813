package valviza.gPROMS;

/**
 * Interface definition: IExpressionStringConstantNode.
 */
public abstract class IExpressionStringConstantNodeHelper
{
    /**
     * Insert IExpressionStringConstantNode into an any
     * @param a an any
     * @param t IExpressionStringConstantNode value
     */
    public static void insert( org.omg.CORBA.Any a, IExpressionStringConstantNode t )
    {
        // The reference is first marshalled into a scratch stream, and the Any is then filled by
        // reading that stream back, so the Any holds the encoded reference rather than the Java
        // object.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out,t);
        // The type code passed here must be the one set above, so the Any's type and content
        // agree.
        a.read_value(out.create_input_stream(),type());
    }

    /**
     * Extract IExpressionStringConstantNode from an any
     * @param a an any
     * @return the extracted IExpressionStringConstantNode value
     */
    public static IExpressionStringConstantNode extract( org.omg.CORBA.Any a )
    {
        // The Any's type code is not checked here; a reference of another type is rejected only by
        // narrow, with BAD_PARAM.
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Built once on first use and then shared; synchronized so two threads cannot each create one.
     */
    public synchronized static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IExpressionStringConstantNodeHelper.id(),"IExpressionStringConstantNode");
        }
        return __typeCode;
    }

    /**
     * Return the IExpressionStringConstantNode repository ID
     * @return the repository ID
     */
    public static String id()
    {
        return _id;
    }

    /**
     * This ID goes into the type code and is the one checked by _is_a, so it must match the ID the
     * remote side reports.
     */
    private static String _id = "IDL:valviza/gPROMS/IExpressionStringConstantNode:1.0";

    /**
     * Read IExpressionStringConstantNode from a marshalled stream
     * @param istream the input stream
     * @return the readed IExpressionStringConstantNode value
     */
    public static IExpressionStringConstantNode read( org.omg.CORBA.portable.InputStream istream )
    {
        // Passing the stub class lets the stream build a stub of this type, which narrow then
        // returns unchanged.
        return narrow(istream.read_Object(_IExpressionStringConstantNodeStub.class));
    }

    /**
     * Write IExpressionStringConstantNode into a marshalled stream
     * @param ostream the output stream
     * @param value IExpressionStringConstantNode value
     */
    public static void write( org.omg.CORBA.portable.OutputStream ostream, IExpressionStringConstantNode value )
    {
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    /**
     * Narrow CORBA::Object to IExpressionStringConstantNode
     * @param obj the CORBA Object
     * @return IExpressionStringConstantNode Object
     */
    public static IExpressionStringConstantNode narrow( org.omg.CORBA.Object obj )
    {
        if (obj == null)
            return null;
        if (obj instanceof IExpressionStringConstantNode)
            return (IExpressionStringConstantNode)obj;

        // This check may need a remote call; an object of another type fails with BAD_PARAM.
        if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();

        // Assumes obj is an ObjectImpl; the new stub shares its delegate, so it refers to the same
        // remote object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _IExpressionStringConstantNodeStub stub = new _IExpressionStringConstantNodeStub();
        stub._set_delegate(delegate);
        return(IExpressionStringConstantNode) stub;
    }

    /**
     * Unchecked Narrow CORBA::Object to IExpressionStringConstantNode
     * @param obj the CORBA Object
     * @return IExpressionStringConstantNode Object
     */
    public static IExpressionStringConstantNode unchecked_narrow( org.omg.CORBA.Object obj )
    {
        // Skips the _is_a check and any remote call; an object of the wrong type fails only when
        // an operation is invoked on it.
        if (obj == null)
            return null;
        if (obj instanceof IExpressionStringConstantNode)
            return (IExpressionStringConstantNode)obj;

        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _IExpressionStringConstantNodeStub stub = new _IExpressionStringConstantNodeStub();
        stub._set_delegate(delegate);
        return(IExpressionStringConstantNode) stub;
    }

}
