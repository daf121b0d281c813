/*
 * Represents three unit kinds, codes 0 to 2, as shared instances. Their constructors register them
 * in a static array, which from_int reads; codes outside that range raise BAD_PARAM.
 */
package valviza.gPROMS.IISUnitPackage;

public class ISUnitKind implements org.omg.CORBA.portable.IDLEntity
{
	private int __value;
	private static int __size = 3;
	private static ISUnitKind[] __array = new ISUnitKind[__size];

	public int value()
	{
		return __value;
	}

	public static ISUnitKind from_int(int value)
	{
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM();
	}

	protected ISUnitKind(int value)
	{
		__value = value;
		// This store works only because __array is initialised above the constants, which static
		// initialisation in textual order ensures.
		__array[__value] = this;
	}

	public static final int _ISUK_DEFAULT = 0;
	public static final ISUnitKind ISUK_DEFAULT = new ISUnitKind(_ISUK_DEFAULT);

	public static final int _ISUK_MODEL = 1;
	public static final ISUnitKind ISUK_MODEL = new ISUnitKind(_ISUK_MODEL);

	public static final int _ISUK_UNIT = 2;
	public static final ISUnitKind ISUK_UNIT = new ISUnitKind(_ISUK_UNIT);
}
