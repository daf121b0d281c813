/*
 * Models a closed set of four access-control values as singleton instances. Each instance is
 * registered by its integer code in a shared static table, so from_int can map a code back to the
 * same object. The table must be created before the constants, because each constructor stores
 * itself into it.
 */
package valviza.gPROMS;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/**
 * 
 *         This type is used to determine the access control of an object
 */
public class AccessControlKind implements IDLEntity
{
	private int __value;
	private static int __size = 4;
	private static AccessControlKind[] __array = new AccessControlKind[__size];

	public static final int _ACK_DEFAULT = 0;
	public static final AccessControlKind ACK_DEFAULT = new AccessControlKind(_ACK_DEFAULT);

	public static final int _ACK_PUBLIC = 1;
	public static final AccessControlKind ACK_PUBLIC = new AccessControlKind(_ACK_PUBLIC);

	public static final int _ACK_RESTRICTED = 2;
	public static final AccessControlKind ACK_RESTRICTED = new AccessControlKind(_ACK_RESTRICTED);

	public static final int _ACK_PRIVATE = 3;
	public static final AccessControlKind ACK_PRIVATE = new AccessControlKind(_ACK_PRIVATE);

	public int value()
	{
		return __value;
	}

	public static AccessControlKind from_int(int value)
	{
		// Codes outside 0 to 3 raise BAD_PARAM; for example, from_int(2) returns ACK_RESTRICTED.
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new BAD_PARAM();
	}

	protected AccessControlKind(int value)
	{
		__value = value;
		__array[__value] = this;
	}
} // class AccessControlKind
