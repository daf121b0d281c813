/*
 * Holds a TypedQuantityList in a mutable Streamable slot so it can be passed as an out or inout
 * argument. Marshalling and the TypeCode come from TypedQuantityListHelper.
 */
package valviza.gPROMS;

public final class TypedQuantityListHolder
	implements org.omg.CORBA.portable.Streamable
{

	/*============================================================================================*/

	public TypedQuantityList value = null;

	public TypedQuantityListHolder()
	{
	}

	/*--------------------------------------------------------------------------------------------*/

	public TypedQuantityListHolder(TypedQuantityList initialValue)
	{
		value = initialValue;
	}

	/*--------------------------------------------------------------------------------------------*/

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		// Replaces value with a newly decoded union instead of updating the old one.
		value = TypedQuantityListHelper.read(i);
	}

	/*--------------------------------------------------------------------------------------------*/

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		// value must be non-null and initialized, or the helper throws before writing.
		TypedQuantityListHelper.write(o, value);
	}

	/*--------------------------------------------------------------------------------------------*/

	public org.omg.CORBA.TypeCode _type()
	{
		// Returns the helper's cached TypeCode, which is built on the first call.
		return TypedQuantityListHelper.type();
	}

	/*============================================================================================*/

} /* end of holder TypedQuantityListHolder */
