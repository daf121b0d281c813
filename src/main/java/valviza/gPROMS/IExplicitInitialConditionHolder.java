/*
 * Holds one explicit-initial-condition reference for out and inout arguments, handing marshalling
 * and its TypeCode to the helper.
 */
package valviza.gPROMS;

public final class IExplicitInitialConditionHolder	implements org.omg.CORBA.portable.Streamable
{
	public IExplicitInitialCondition value;

	public IExplicitInitialConditionHolder ()
	{
	}
	public IExplicitInitialConditionHolder (final IExplicitInitialCondition initial)
	{
		value = initial;
	}
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		// Overwrites the held value with the reference read from the stream, which is null if
		// narrow receives null.
		value = IExplicitInitialConditionHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		IExplicitInitialConditionHelper.write (o,value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return IExplicitInitialConditionHelper.type ();
	}

}
