/*
 * Carries an IntegralOperatorKind through CORBA streams and out or inout parameters. Reading,
 * writing and the TypeCode all come from IntegralOperatorKindHelper.
 */
package valviza.gPROMS.IIntegralOperatorPackage;

public final class IntegralOperatorKindHolder
    implements org.omg.CORBA.portable.Streamable
{
	public IntegralOperatorKind value = null;

	public IntegralOperatorKindHolder()
	{
	}

	public IntegralOperatorKindHolder(IntegralOperatorKind initialValue)
	{
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		// Overwrites any previous value with the one the helper decodes.
		value = IntegralOperatorKindHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		IntegralOperatorKindHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return IntegralOperatorKindHelper.type();
	}

}
