/*
 * Carries a MajorEntityKind through CORBA streams and out or inout parameters, with
 * MajorEntityKindHelper doing the reading, the writing and the TypeCode lookup.
 */
package valviza.gPROMS.IMajorEntityPackage;

public final class MajorEntityKindHolder
    implements org.omg.CORBA.portable.Streamable
{
	public MajorEntityKind value = null;

	public MajorEntityKindHolder()
	{
	}

	public MajorEntityKindHolder(MajorEntityKind initialValue)
	{
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = MajorEntityKindHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		MajorEntityKindHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return MajorEntityKindHelper.type();
	}
}
