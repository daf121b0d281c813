/*
 * Defines the four port directions of the IDL enumeration PortDirectionKind as shared constants
 * numbered 0 to 3. Each constructor records its instance in a static array indexed by ordinal.
 * That array only exists because it is declared before the constants, and from_int uses it to turn
 * a transmitted integer back into the same constant.
 */
package valviza.gPROMS.IModelPortPackage;

/**
 * Interface definition : IModelPortPackage.PortDirectionKind
 *
 **/
public class PortDirectionKind implements org.omg.CORBA.portable.IDLEntity
{
	// Methods:
	public int value()
	{
		return this.__value;
	}

	public static PortDirectionKind from_int(int value)
	{
		// For example, from_int(3) gives PDK_BIDIRECTIONAL, and from_int(4) throws BAD_PARAM.
		if (value >= 0 && value < __size)
		{
			return __array[value];
		}

		throw new org.omg.CORBA.BAD_PARAM();
	}

	// Constructor
	protected PortDirectionKind(int value)
	{
		this.__value = value;
		__array[this.__value] = this;
	}

	// Data Members
	private int __value;
	private static int __size = 4;
	private static PortDirectionKind[] __array =
			new PortDirectionKind [PortDirectionKind.__size];

	/**
	 * Ordinal 0 is a real member here, so a zero received from a stream decodes to PDK_UNDEFINED
	 * rather than being rejected.
	 */
	public static final int _PDK_UNDEFINED = 0;
	public static final PortDirectionKind PDK_UNDEFINED =
			new PortDirectionKind(PortDirectionKind._PDK_UNDEFINED);
	public static final int _PDK_INLET = 1;
	public static final PortDirectionKind PDK_INLET =
			new PortDirectionKind(PortDirectionKind._PDK_INLET);
	public static final int _PDK_OUTLET = 2;
	public static final PortDirectionKind PDK_OUTLET =
			new PortDirectionKind(PortDirectionKind._PDK_OUTLET);
	public static final int _PDK_BIDIRECTIONAL = 3;
	public static final PortDirectionKind PDK_BIDIRECTIONAL =
			new PortDirectionKind(PortDirectionKind._PDK_BIDIRECTIONAL);
}
