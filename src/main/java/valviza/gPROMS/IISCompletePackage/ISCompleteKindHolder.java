/*
 * Carries an ISCompleteKind through CORBA streams and out or inout parameters. _read and _write
 * hand the value to ISCompleteKindHelper, and _type reports that helper's TypeCode.
 */
package valviza.gPROMS.IISCompletePackage;

public final class ISCompleteKindHolder
    implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Stays null until the constructor or _read assigns it.
	 */
	public ISCompleteKind value = null;

	public ISCompleteKindHolder()
	{
	}

	public ISCompleteKindHolder(ISCompleteKind initialValue)
	{
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = ISCompleteKindHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		ISCompleteKindHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return ISCompleteKindHelper.type();
	}

}
