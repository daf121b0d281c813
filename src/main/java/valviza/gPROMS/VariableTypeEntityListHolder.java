/*
 * Wraps an IVariableTypeEntity array in a mutable box that CORBA out and inout parameters can
 * fill, and passes marshalling and TypeCode lookup to VariableTypeEntityListHelper.
 */
package valviza.gPROMS;

public final class VariableTypeEntityListHolder implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Stays null until a constructor argument or _read replaces the whole array.
	 */
	public IVariableTypeEntity[] value = null;

	public VariableTypeEntityListHolder ()
	{
	}

	public VariableTypeEntityListHolder (IVariableTypeEntity[] initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = VariableTypeEntityListHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		VariableTypeEntityListHelper.write (o, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return VariableTypeEntityListHelper.type ();
	}

}
