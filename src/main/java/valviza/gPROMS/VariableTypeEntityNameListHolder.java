/*
 * Wraps a String array in a mutable box that CORBA out and inout parameters can fill, and passes
 * marshalling and TypeCode lookup to VariableTypeEntityNameListHelper.
 */
package valviza.gPROMS;

public final class VariableTypeEntityNameListHolder implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Stays null until a constructor argument or _read replaces the whole array.
	 */
	public String[] value = null;

	public VariableTypeEntityNameListHolder ()
	{
	}

	public VariableTypeEntityNameListHolder (String[] initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = VariableTypeEntityNameListHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		VariableTypeEntityNameListHelper.write (o, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return VariableTypeEntityNameListHelper.type ();
	}

}
