/*
 * Carries an ISUnitKind through CORBA streams and parameters; ISUnitKindHelper does the reading,
 * the writing and the TypeCode lookup.
 */
package valviza.gPROMS.IISUnitPackage;

public final class ISUnitKindHolder
    implements org.omg.CORBA.portable.Streamable
{
	public ISUnitKind value = null;

	public ISUnitKindHolder()
	{
	}

	public ISUnitKindHolder(ISUnitKind initialValue)
	{
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = ISUnitKindHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		ISUnitKindHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return ISUnitKindHelper.type();
	}

}
