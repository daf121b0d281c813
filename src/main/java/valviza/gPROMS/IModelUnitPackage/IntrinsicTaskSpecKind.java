/*
 * Represents the three-valued IDL enumeration IntrinsicTaskSpecKind through one instance per
 * ordinal from 0 to 2. Static initialisation builds the size, the table and then the constants in
 * that order, and each constant places itself in the table. from_int then resolves an incoming int
 * to that shared instance.
 */
package valviza.gPROMS.IModelUnitPackage;

/**
 * Interface definition : IModelUnitPackage.IntrinsicTaskSpecKind
 *
 **/
public class IntrinsicTaskSpecKind implements org.omg.CORBA.portable.IDLEntity
{
	// Methods:
	public int value()
	{
		return this.__value;
	}

	public static IntrinsicTaskSpecKind from_int(int value)
	{
		// For example, 0 maps to ITS_NONE and 2 to ITS_OFF, while anything outside 0 to 2 raises
		// BAD_PARAM.
		if (value >= 0 && value < __size)
		{
			return __array[value];
		}

		throw new org.omg.CORBA.BAD_PARAM();
	}

	// Constructor
	protected IntrinsicTaskSpecKind(int value)
	{
		this.__value = value;
		__array[this.__value] = this;
	}

	// Data Members
	private int __value;
	private static int __size = 3;
	private static IntrinsicTaskSpecKind[] __array =
			new IntrinsicTaskSpecKind [IntrinsicTaskSpecKind.__size];

	public static final int _ITS_NONE = 0;
	public static final IntrinsicTaskSpecKind ITS_NONE =
			new IntrinsicTaskSpecKind(IntrinsicTaskSpecKind._ITS_NONE);
	public static final int _ITS_ON = 1;
	public static final IntrinsicTaskSpecKind ITS_ON =
			new IntrinsicTaskSpecKind(IntrinsicTaskSpecKind._ITS_ON);
	public static final int _ITS_OFF = 2;
	public static final IntrinsicTaskSpecKind ITS_OFF =
			new IntrinsicTaskSpecKind(IntrinsicTaskSpecKind._ITS_OFF);
}
