/*
 * Carries a MajorEntityReference through CORBA streams and parameters. _read, _write and _type
 * delegate to MajorEntityReferenceHelper.
 */
package valviza.gPROMS.IMajorEntityPackage;

public final class MajorEntityReferenceHolder
    implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Null until the constructor or _read assigns it.
	 */
	public MajorEntityReference value = null;

	public MajorEntityReferenceHolder()
	{
	}

	public MajorEntityReferenceHolder(MajorEntityReference initialValue)
	{
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = MajorEntityReferenceHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		MajorEntityReferenceHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return MajorEntityReferenceHelper.type();
	}

}
