/*
 * Represents the three-valued IDL enumeration ModelDistributionKind as fixed shared instances,
 * each holding its ordinal. Static fields initialise top to bottom: first the size, then the
 * lookup array, then each constant, whose constructor stores it at its ordinal. from_int can
 * therefore map an ordinal read from a stream back to that same object.
 */
package valviza.gPROMS.IModelDistributionPackage;

/**
 * Interface definition : IModelDistributionPackage.ModelDistributionKind
 *
 **/
public class ModelDistributionKind implements org.omg.CORBA.portable.IDLEntity
{
	// Methods:
	public int value()
	{
		return this.__value;
	}

	public static ModelDistributionKind from_int(int value)
	{
		// Accepts only 0 to 2. For example, from_int(1) returns MDK_CONTINUOUS, while 3 or -1
		// throws BAD_PARAM.
		if (value >= 0 && value < __size)
		{
			return __array[value];
		}

		throw new org.omg.CORBA.BAD_PARAM();
	}

	// Constructor
	protected ModelDistributionKind(int value)
	{
		this.__value = value;
		__array[this.__value] = this;
	}

	// Data Members
	private int __value;
	private static int __size = 3;
	private static ModelDistributionKind[] __array = new ModelDistributionKind [ModelDistributionKind.__size];

	public static final int _MDK_DISCRETE = 0;
	public static final ModelDistributionKind MDK_DISCRETE =
			new ModelDistributionKind(ModelDistributionKind._MDK_DISCRETE);
	public static final int _MDK_CONTINUOUS = 1;
	public static final ModelDistributionKind MDK_CONTINUOUS =
			new ModelDistributionKind(ModelDistributionKind._MDK_CONTINUOUS);
	public static final int _MDK_ENUMERATED = 2;
	public static final ModelDistributionKind MDK_ENUMERATED =
			new ModelDistributionKind(ModelDistributionKind._MDK_ENUMERATED);
}
