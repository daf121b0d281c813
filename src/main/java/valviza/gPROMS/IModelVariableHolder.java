/*
 * Streamable wrapper around a single IModelVariable, null unless given to the constructor. It lets
 * the reference be filled in or sent as a CORBA parameter via IModelVariableHelper.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "IModelVariable"
 */

public final class IModelVariableHolder
	implements org.omg.CORBA.portable.Streamable
{
	public IModelVariable value;

	public IModelVariableHolder ()
	{
		value = null;
	}

	public IModelVariableHolder (final IModelVariable initial)
	{
		value = initial;
	}

	public void _read (final org.omg.CORBA.portable.InputStream i)
	{
		value = IModelVariableHelper.read (i);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream o)
	{
		IModelVariableHelper.write (o,value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return IModelVariableHelper.type ();
	}

}
