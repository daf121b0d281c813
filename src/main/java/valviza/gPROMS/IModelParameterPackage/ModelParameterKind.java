/*
 * Encodes the six-valued IDL enumeration ModelParameterKind as singleton objects, each tied to an
 * ordinal from 0 to 5. Class initialisation sets the size, allocates the table and then builds
 * each constant, and every constructor files its instance at its ordinal. from_int later reads
 * that table to return the matching singleton.
 */
package valviza.gPROMS.IModelParameterPackage;

/**
 * Interface definition : IModelParameterPackage.ModelParameterKind
 *
 **/
public class ModelParameterKind implements org.omg.CORBA.portable.IDLEntity
{
	// Methods:
	public int value()
	{
		return this.__value;
	}

	public static ModelParameterKind from_int(int value)
	{
		// For example, 2 returns MPK_VALUE_TYPE, while 6 or any negative number throws BAD_PARAM.
		if (value >= 0 && value < __size)
		{
			return __array[value];
		}

		throw new org.omg.CORBA.BAD_PARAM();
	}

	// Constructor
	protected ModelParameterKind(int value)
	{
		this.__value = value;
		// Fills one table slot. Adding a constant means raising __size so its ordinal still fits.
		__array[this.__value] = this;
	}

	// Data Members
	private int __value;
	private static int __size = 6;
	/**
	 * Sized from __size, which is already set because it is declared just above.
	 */
	private static ModelParameterKind[] __array =
			new ModelParameterKind [ModelParameterKind.__size];

	public static final int _MPK_INTEGER = 0;
	public static final ModelParameterKind MPK_INTEGER =
			new ModelParameterKind(ModelParameterKind._MPK_INTEGER);
	public static final int _MPK_REAL = 1;
	public static final ModelParameterKind MPK_REAL =
			new ModelParameterKind(ModelParameterKind._MPK_REAL);
	public static final int _MPK_VALUE_TYPE = 2;
	public static final ModelParameterKind MPK_VALUE_TYPE =
			new ModelParameterKind(ModelParameterKind._MPK_VALUE_TYPE);
	public static final int _MPK_LOGICAL = 3;
	public static final ModelParameterKind MPK_LOGICAL =
			new ModelParameterKind(ModelParameterKind._MPK_LOGICAL);
	public static final int _MPK_ORDERED_SET = 4;
	public static final ModelParameterKind MPK_ORDERED_SET =
			new ModelParameterKind(ModelParameterKind._MPK_ORDERED_SET);
	public static final int _MPK_FOREIGN_OBJECT = 5;
	public static final ModelParameterKind MPK_FOREIGN_OBJECT =
			new ModelParameterKind(ModelParameterKind._MPK_FOREIGN_OBJECT);
}
