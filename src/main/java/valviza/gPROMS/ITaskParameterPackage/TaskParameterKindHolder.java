/*
 * Boxes a TaskParameterKind for passing by reference, delegating reading, writing and type lookup
 * to TaskParameterKindHelper.
 */
package valviza.gPROMS.ITaskParameterPackage;

/**
 *  Holder for TaskParameterKind values.
 */
public final class TaskParameterKindHolder implements org.omg.CORBA.portable.Streamable
{
    public TaskParameterKind value = null;

    public TaskParameterKindHolder()
    {
    }

    public TaskParameterKindHolder (TaskParameterKind initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = TaskParameterKindHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        TaskParameterKindHelper.write(o,value);
    }

    /**
     * Reports the type from the helper, not from value, so it works while value is still null.
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return TaskParameterKindHelper.type();
    }
}
