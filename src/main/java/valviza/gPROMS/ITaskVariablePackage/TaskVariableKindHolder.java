/*
 * Boxes a TaskVariableKind so it can be passed and replaced by reference. Stream reading, writing
 * and type lookup are forwarded to TaskVariableKindHelper.
 */
package valviza.gPROMS.ITaskVariablePackage;

/**
 *  Holder for TaskVariableKind values.
 */
public final class TaskVariableKindHolder implements org.omg.CORBA.portable.Streamable
{
    public TaskVariableKind value = null;

    public TaskVariableKindHolder()
    {
    }

    public TaskVariableKindHolder (TaskVariableKind initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // Replaces the held value with the one read, discarding the previous one.
        value = TaskVariableKindHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        TaskVariableKindHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return TaskVariableKindHelper.type();
    }
}
