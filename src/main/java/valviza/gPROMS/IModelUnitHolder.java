/*
 * Holds one IModelUnit reference, null by default, so it can travel as a CORBA out or inout
 * parameter. Streaming and the TypeCode are handed to IModelUnitHelper.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "IModelUnit"
 */

public final class IModelUnitHolder
	implements org.omg.CORBA.portable.Streamable
{
	public IModelUnit value;

	public IModelUnitHolder ()
	{
		value = null;
	}

	public IModelUnitHolder (final IModelUnit initial)
	{
		value = initial;
	}

	public void _read (final org.omg.CORBA.portable.InputStream i)
	{
		value = IModelUnitHelper.read (i);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream o)
	{
		IModelUnitHelper.write (o,value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return IModelUnitHelper.type ();
	}

}
