/*
 * Carries an array of UnresolvedEntityType through CORBA streams and parameters, delegating
 * reading, writing and the TypeCode to UnresolvedEntityListHelper.
 */
package valviza.gPROMS.IMajorEntityPackage;

public final class UnresolvedEntityListHolder
    implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Null until set; each _read replaces the whole array reference.
	 */
	public UnresolvedEntityType value[] = null;

	public UnresolvedEntityListHolder()
	{
	}

	public UnresolvedEntityListHolder(UnresolvedEntityType[] initialValue)
	{
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = UnresolvedEntityListHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		UnresolvedEntityListHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return UnresolvedEntityListHelper.type();
	}
}
