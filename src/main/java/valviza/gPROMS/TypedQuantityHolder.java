/*
 * Wraps a TypedQuantity in a mutable Streamable slot, so the union can travel as an out or inout
 * argument. Reading, writing and the TypeCode are all handed to TypedQuantityHelper.
 */
package valviza.gPROMS;

public final class TypedQuantityHolder
	implements org.omg.CORBA.portable.Streamable
{

	/*============================================================================================*/

	public TypedQuantity value = null;

	public TypedQuantityHolder()
	{
	}

	/*--------------------------------------------------------------------------------------------*/

	public TypedQuantityHolder(TypedQuantity initialValue)
	{
		value = initialValue;
	}

	/*--------------------------------------------------------------------------------------------*/

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		// Replaces value with a newly built union rather than filling the existing one.
		value = TypedQuantityHelper.read(i);
	}

	/*--------------------------------------------------------------------------------------------*/

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		// value must be set and initialized; null or an untouched TypedQuantity makes the helper
		// throw.
		TypedQuantityHelper.write(o, value);
	}

	/*--------------------------------------------------------------------------------------------*/

	public org.omg.CORBA.TypeCode _type()
	{
		return TypedQuantityHelper.type();
	}

	/*============================================================================================*/

} /* end of holder TypedQuantityHolder */
