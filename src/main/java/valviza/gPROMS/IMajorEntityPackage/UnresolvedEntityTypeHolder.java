/*
 * Carries an UnresolvedEntityType through CORBA streams and out or inout parameters. _read, _write
 * and _type delegate to UnresolvedEntityTypeHelper.
 */
package valviza.gPROMS.IMajorEntityPackage;

public final class UnresolvedEntityTypeHolder
    implements org.omg.CORBA.portable.Streamable
{
	public UnresolvedEntityType value = null;

	public UnresolvedEntityTypeHolder()
	{
	}

	public UnresolvedEntityTypeHolder(UnresolvedEntityType initialValue)
	{
		value = initialValue;
	}

	/**
	 * Replaces value with the structure that UnresolvedEntityTypeHelper decodes.
	 */
	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = UnresolvedEntityTypeHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		UnresolvedEntityTypeHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return UnresolvedEntityTypeHelper.type();
	}

}
