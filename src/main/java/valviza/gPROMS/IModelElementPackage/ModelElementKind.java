/*
 * Models the eight-valued IDL enumeration ModelElementKind with one shared instance per ordinal
 * from 0 to 7, so values can be compared by identity. value() yields the ordinal for marshalling,
 * and from_int turns a received ordinal back into the matching constant through the static table
 * filled during class initialisation.
 */
package valviza.gPROMS.IModelElementPackage;

/**
 * Interface definition : IModelElementPackage.ModelElementKind
 *
 **/
public class ModelElementKind implements org.omg.CORBA.portable.IDLEntity
{
	// Methods:
	public int value()
	{
		return this.__value;
	}

	public static ModelElementKind from_int(int value)
	{
		// Checking against __size keeps the array index valid. For example, 4 yields MEK_VARIABLE,
		// while 8 throws BAD_PARAM rather than an ArrayIndexOutOfBoundsException.
		if (value >= 0 && value < __size)
		{
			return __array[value];
		}

		throw new org.omg.CORBA.BAD_PARAM();
	}

	// Constructor
	protected ModelElementKind(int value)
	{
		this.__value = value;
		// Registers this instance in the lookup table under its ordinal. The value must be below
		// __size, or the store fails.
		__array[this.__value] = this;
	}

	// Data Members
	private int __value;
	private static int __size = 8;
	/**
	 * Must stay above the constants, because static initialisers run in text order and each
	 * constant's constructor writes into this array.
	 */
	private static ModelElementKind[] __array =
			new ModelElementKind [ModelElementKind.__size];

	public static final int _MEK_PARAMETER = 0;
	public static final ModelElementKind MEK_PARAMETER =
			new ModelElementKind(ModelElementKind._MEK_PARAMETER);
	public static final int _MEK_DISTRIBUTION_DOMAIN = 1;
	public static final ModelElementKind MEK_DISTRIBUTION_DOMAIN =
			new ModelElementKind(ModelElementKind._MEK_DISTRIBUTION_DOMAIN);
	public static final int _MEK_UNIT = 2;
	public static final ModelElementKind MEK_UNIT =
			new ModelElementKind(ModelElementKind._MEK_UNIT);
	public static final int _MEK_PORT = 3;
	public static final ModelElementKind MEK_PORT =
			new ModelElementKind(ModelElementKind._MEK_PORT);
	public static final int _MEK_VARIABLE = 4;
	public static final ModelElementKind MEK_VARIABLE =
			new ModelElementKind(ModelElementKind._MEK_VARIABLE);
	public static final int _MEK_STREAM = 5;
	public static final ModelElementKind MEK_STREAM =
			new ModelElementKind(ModelElementKind._MEK_STREAM);
	public static final int _MEK_SELECTOR = 6;
	public static final ModelElementKind MEK_SELECTOR =
			new ModelElementKind(ModelElementKind._MEK_SELECTOR);
	public static final int _MEK_ENUMERATOR = 7;
	public static final ModelElementKind MEK_ENUMERATOR =
			new ModelElementKind(ModelElementKind._MEK_ENUMERATOR);
}
