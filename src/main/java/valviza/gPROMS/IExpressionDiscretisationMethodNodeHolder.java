/*
 * Holds one discretisation-method-node reference for out and inout arguments. Reading, writing and
 * the TypeCode all come from the helper, so the holder's format always matches it.
 */
package valviza.gPROMS;

public final class IExpressionDiscretisationMethodNodeHolder	implements org.omg.CORBA.portable.Streamable
{
	public IExpressionDiscretisationMethodNode value;

	public IExpressionDiscretisationMethodNodeHolder ()
	{
	}
	public IExpressionDiscretisationMethodNodeHolder (final IExpressionDiscretisationMethodNode initial)
	{
		value = initial;
	}
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		// Takes the helper's result as the new value, which is null when narrow receives null.
		value = IExpressionDiscretisationMethodNodeHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		IExpressionDiscretisationMethodNodeHelper.write (o,value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return IExpressionDiscretisationMethodNodeHelper.type ();
	}

}
