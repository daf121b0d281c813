/*
 * Carries an array of MajorEntityReference through CORBA streams and out or inout parameters.
 * MajorEntityReferenceListHelper does the reading, the writing and the TypeCode lookup.
 */
package valviza.gPROMS.IMajorEntityPackage;

public final class MajorEntityReferenceListHolder
    implements org.omg.CORBA.portable.Streamable
{
	/**
	 * _read replaces this array reference as a whole rather than filling the existing array.
	 */
	public MajorEntityReference value[] = null;

	public MajorEntityReferenceListHolder()
	{
	}

	public MajorEntityReferenceListHolder(MajorEntityReference[] initialValue)
	{
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = MajorEntityReferenceListHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		MajorEntityReferenceListHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return MajorEntityReferenceListHelper.type();
	}

}
