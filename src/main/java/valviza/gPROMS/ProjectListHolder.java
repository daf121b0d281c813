/*
 * Holds an array of IProject references as a mutable slot for CORBA out and inout parameters; each
 * of _read, _write and _type forwards to ProjectListHelper.
 */
package valviza.gPROMS;

public final class ProjectListHolder implements org.omg.CORBA.portable.Streamable
{
    public valviza.gPROMS.IProject[] value = null;

    public ProjectListHolder ()
    {
    }

    public ProjectListHolder (valviza.gPROMS.IProject[] initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.ProjectListHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.ProjectListHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.ProjectListHelper.type ();
    }

}
