/*
 * Holds a String array as a mutable slot for CORBA out and inout parameters, using
 * ProjectNameListHelper for decoding, encoding and the TypeCode.
 */
package valviza.gPROMS;

public final class ProjectNameListHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null until a constructor, _read or the caller assigns it.
     */
    public String[] value = null;

    public ProjectNameListHolder ()
    {
    }

    public ProjectNameListHolder (String[] initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.ProjectNameListHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.ProjectNameListHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.ProjectNameListHelper.type ();
    }

}
