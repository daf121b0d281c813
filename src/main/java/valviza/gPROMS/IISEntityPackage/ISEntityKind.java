/*
 * Represents ten entity kinds as shared instances, one for each integer code from 0 to 9. Each
 * constant's constructor stores itself at its code in a static array, and from_int reads that
 * array back. A decoded code therefore gives the same object as the named constant, so kinds can
 * be compared with ==.
 */
package valviza.gPROMS.IISEntityPackage;

/**
** Kind of ISE
*/
public class ISEntityKind implements org.omg.CORBA.portable.IDLEntity
{
	private int __value;
	private static int __size = 10;
	/**
	 * Declared before the constants because static fields initialise in textual order; with the
	 * constants placed above it, their constructors would store into a null array.
	 */
	private static ISEntityKind[] __array = new ISEntityKind[__size];

	public int value()
	{
		return __value;
	}

	public static ISEntityKind from_int(int value)
	{
		// For example, from_int(7) returns ISK_COMPLETE, while from_int(10) or from_int(-1) fails
		// this test and throws BAD_PARAM.
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM();
	}

	protected ISEntityKind(int value)
	{
		__value = value;
		// A code outside 0 to 9 makes this store throw ArrayIndexOutOfBoundsException, and a
		// repeated code replaces the instance stored for it earlier.
		__array[__value] = this;
	}

	public static final int _ISK_PROCEDURE = 0;
	public static final ISEntityKind ISK_PROCEDURE = new ISEntityKind(_ISK_PROCEDURE);

	public static final int _ISK_INVOKE_SPEC = 1;
	public static final ISEntityKind ISK_INVOKE_SPEC = new ISEntityKind(_ISK_INVOKE_SPEC);

	public static final int _ISK_USE_SPEC = 2;
	public static final ISEntityKind ISK_USE_SPEC = new ISEntityKind(_ISK_USE_SPEC);

	public static final int _ISK_START_SPEC = 3;
	public static final ISEntityKind ISK_START_SPEC = new ISEntityKind(_ISK_START_SPEC);

	public static final int _ISK_NEXT_SPEC = 4;
	public static final ISEntityKind ISK_NEXT_SPEC = new ISEntityKind(_ISK_NEXT_SPEC);

	public static final int _ISK_UNIT = 5;
	public static final ISEntityKind ISK_UNIT = new ISEntityKind(_ISK_UNIT);

	public static final int _ISK_ADVANCE = 6;
	public static final ISEntityKind ISK_ADVANCE = new ISEntityKind(_ISK_ADVANCE);

	public static final int _ISK_COMPLETE = 7;
	public static final ISEntityKind ISK_COMPLETE = new ISEntityKind(_ISK_COMPLETE);

	public static final int _ISK_ASSIGNMENT = 8;
	public static final ISEntityKind ISK_ASSIGNMENT = new ISEntityKind(_ISK_ASSIGNMENT);

	public static final int _ISK_REVERT = 9;
	public static final ISEntityKind ISK_REVERT = new ISEntityKind(_ISK_REVERT);
}
