/*
 * Holds a TaskElementKind by reference and forwards reading, writing and type queries to
 * TaskElementKindHelper.
 */
package valviza.gPROMS.ITaskElementPackage;

/**
 *  Holder for TaskElementKind values.
 */
public final class TaskElementKindHolder implements org.omg.CORBA.portable.Streamable
{
    public TaskElementKind value = null;

    public TaskElementKindHolder()
    {
    }

    public TaskElementKindHolder (TaskElementKind initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = TaskElementKindHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        // Hands the current value to the helper, which is null if nothing was ever assigned.
        TaskElementKindHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return TaskElementKindHelper.type();
    }
}
