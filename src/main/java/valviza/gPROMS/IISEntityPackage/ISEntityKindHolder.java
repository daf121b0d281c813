/*
 * Carries an ISEntityKind through CORBA streams and out or inout parameters, delegating reading,
 * writing and the TypeCode lookup to ISEntityKindHelper.
 */
package valviza.gPROMS.IISEntityPackage;

public final class ISEntityKindHolder
    implements org.omg.CORBA.portable.Streamable
{
	public ISEntityKind value = null;

	public ISEntityKindHolder()
	{
	}

	public ISEntityKindHolder(ISEntityKind initialValue)
	{
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = ISEntityKindHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		ISEntityKindHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return ISEntityKindHelper.type();
	}

}
