/*
 * Represents the integral operator kinds simple, distributed and each as codes 0, 1 and 2. There
 * is one shared instance per code, recorded in a static array for from_int to look up.
 */
package valviza.gPROMS.IIntegralOperatorPackage;

/**
** Integral Operator
*/
public class IntegralOperatorKind implements org.omg.CORBA.portable.IDLEntity
{
	private int __value;
	private static int __size = 3;
	private static IntegralOperatorKind[] __array = new IntegralOperatorKind[__size];

	public int value()
	{
		return __value;
	}

	public static IntegralOperatorKind from_int(int value)
	{
		// For example, from_int(2) yields IOK_EACH, and from_int(3) throws BAD_PARAM.
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM();
	}

	protected IntegralOperatorKind(int value)
	{
		__value = value;
		// This registration is the entry that from_int later returns.
		__array[__value] = this;
	}


	public static final int _IOK_SIMPLE = 0;
	public static final IntegralOperatorKind IOK_SIMPLE = new IntegralOperatorKind(_IOK_SIMPLE);


	public static final int _IOK_DISTRIBUTED = 1;
	public static final IntegralOperatorKind IOK_DISTRIBUTED = new IntegralOperatorKind(_IOK_DISTRIBUTED);


	public static final int _IOK_EACH = 2;
	public static final IntegralOperatorKind IOK_EACH = new IntegralOperatorKind(_IOK_EACH);
}
