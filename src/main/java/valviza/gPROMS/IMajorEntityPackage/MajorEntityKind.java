/*
 * Represents eleven major entity kinds, from variable type at code 0 to experiment design at code
 * 10, with one shared instance per code. Each constant's constructor records itself in a static
 * array indexed by its code. from_int returns that entry, so a kind decoded from its integer is
 * the same object as the named constant.
 */
package valviza.gPROMS.IMajorEntityPackage;

public class MajorEntityKind implements org.omg.CORBA.portable.IDLEntity
{
	private int __value;
	private static int __size = 11;
	/**
	 * Declared before the constants because static fields initialise in textual order, so the
	 * array exists when each constructor stores into it.
	 */
	private static MajorEntityKind[] __array = new MajorEntityKind[__size];

	public int value()
	{
		return __value;
	}

	public static MajorEntityKind from_int(int value)
	{
		// For example, from_int(3) returns MNK_MODEL, while from_int(11) fails because __size is
		// 11 and throws BAD_PARAM.
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM();
	}

	protected MajorEntityKind(int value)
	{
		__value = value;
		// A code of 11 or more would throw ArrayIndexOutOfBoundsException here unless __size grows
		// to match.
		__array[__value] = this;
	}

	public static final int _MNK_VARIABLE_TYPE = 0;
	public static final MajorEntityKind MNK_VARIABLE_TYPE = new MajorEntityKind(_MNK_VARIABLE_TYPE);
	public static final int _MNK_STREAM_TYPE = 1;
	public static final MajorEntityKind MNK_STREAM_TYPE = new MajorEntityKind(_MNK_STREAM_TYPE);
	public static final int _MNK_CONNECTION_TYPE = 2;
	public static final MajorEntityKind MNK_CONNECTION_TYPE = new MajorEntityKind(_MNK_CONNECTION_TYPE);
	public static final int _MNK_MODEL = 3;
	public static final MajorEntityKind MNK_MODEL = new MajorEntityKind(_MNK_MODEL);
	public static final int _MNK_TASK = 4;
	public static final MajorEntityKind MNK_TASK = new MajorEntityKind(_MNK_TASK);
	public static final int _MNK_PROCESS = 5;
	public static final MajorEntityKind MNK_PROCESS = new MajorEntityKind(_MNK_PROCESS);
	public static final int _MNK_OPTIMISATION = 6;
	public static final MajorEntityKind MNK_OPTIMISATION = new MajorEntityKind(_MNK_OPTIMISATION);
	public static final int _MNK_PERFORMED_EXPERIMENT = 7;
	public static final MajorEntityKind MNK_PERFORMED_EXPERIMENT = new MajorEntityKind(_MNK_PERFORMED_EXPERIMENT);
	public static final int _MNK_ESTIMATION = 8;
	public static final MajorEntityKind MNK_ESTIMATION = new MajorEntityKind(_MNK_ESTIMATION);
	public static final int _MNK_EXPERIMENT_TO_BE_DESIGNED = 9;
	public static final MajorEntityKind MNK_EXPERIMENT_TO_BE_DESIGNED = new MajorEntityKind(_MNK_EXPERIMENT_TO_BE_DESIGNED);
	public static final int _MNK_EXPERIMENT_DESIGN = 10;
	public static final MajorEntityKind MNK_EXPERIMENT_DESIGN = new MajorEntityKind(_MNK_EXPERIMENT_DESIGN);
}
