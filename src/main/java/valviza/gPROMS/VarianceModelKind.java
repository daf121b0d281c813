/*
 * Models an IDL enumeration as a class with one shared instance per kind. Each instance pairs with
 * an int code, so switch statements can use the _VMK_ constants and callers can compare instances
 * by identity. from_int maps a code back to its shared instance.
 */
package valviza.gPROMS;

public class VarianceModelKind implements org.omg.CORBA.portable.IDLEntity
{
	private        int __value;
	private static int __size = 5;
	/**
	 * __size and __array are declared before the constants, so the array already exists when each
	 * constant's constructor registers itself.
	 */
	private static valviza.gPROMS.VarianceModelKind[] __array = new valviza.gPROMS.VarianceModelKind [__size];

	public static final int _VMK_UNSPECIFIED = 0;
	public static final valviza.gPROMS.VarianceModelKind VMK_UNSPECIFIED = new valviza.gPROMS.VarianceModelKind(_VMK_UNSPECIFIED);
	public static final int _VMK_CONSTANT_VARIANCE = 1;
	public static final valviza.gPROMS.VarianceModelKind VMK_CONSTANT_VARIANCE = new valviza.gPROMS.VarianceModelKind(_VMK_CONSTANT_VARIANCE);
	public static final int _VMK_CONSTANT_RELATIVE_VARIANCE = 2;
	public static final valviza.gPROMS.VarianceModelKind VMK_CONSTANT_RELATIVE_VARIANCE = new valviza.gPROMS.VarianceModelKind(_VMK_CONSTANT_RELATIVE_VARIANCE);
	public static final int _VMK_HETEROSCEDASTIC = 3;
	public static final valviza.gPROMS.VarianceModelKind VMK_HETEROSCEDASTIC = new valviza.gPROMS.VarianceModelKind(_VMK_HETEROSCEDASTIC);
	public static final int _VMK_LINEAR = 4;
	public static final valviza.gPROMS.VarianceModelKind VMK_LINEAR = new valviza.gPROMS.VarianceModelKind(_VMK_LINEAR);

	public int value ()
	{
		return __value;
	}

	public static valviza.gPROMS.VarianceModelKind from_int (int value)
	{
		// Only codes 0 to 4 are valid: from_int(3) returns VMK_HETEROSCEDASTIC, and from_int(5)
		// throws BAD_PARAM.
		if ( (value >= 0) && (value < __size) )
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM ();
	}

	protected VarianceModelKind (int value)
	{
		__value = value;
		__array[__value] = this;
	}
}
