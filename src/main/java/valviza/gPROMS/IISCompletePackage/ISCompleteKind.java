/*
 * Maps the single kind ISCK_COMPLETE to and from its integer code 0, keeping one shared instance
 * per code.
 */
package valviza.gPROMS.IISCompletePackage;

/**
** Kind of complete ISE
*/
public class ISCompleteKind implements org.omg.CORBA.portable.IDLEntity
{
	private int __value;
	private static int __size = 1;
	private static ISCompleteKind[] __array = new ISCompleteKind[__size];

	public int value()
	{
		return __value;
	}

	public static ISCompleteKind from_int(int value)
	{
		// With __size at 1, only code 0 passes and returns ISCK_COMPLETE; any other code, such as
		// 1 or -1, raises BAD_PARAM instead of an index error.
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM();
	}

	protected ISCompleteKind(int value)
	{
		__value = value;
		__array[__value] = this;
	}

	public static final int _ISCK_COMPLETE = 0;
	public static final ISCompleteKind ISCK_COMPLETE = new ISCompleteKind(_ISCK_COMPLETE);
}
