/*
 * Provides the three-valued IDL enumeration MonitorTaskKind as shared instances numbered 0 to 2.
 * Each constructor registers its object in a static array at its ordinal during class
 * initialisation, after __size and the array itself are set. from_int uses that array to decode an
 * ordinal.
 */
package valviza.gPROMS.IMonitorTaskPackage;

/**
 * Interface definition : IMonitorTaskPackage.MonitorTaskKind
 *
 **/
public class MonitorTaskKind implements org.omg.CORBA.portable.IDLEntity
{
	// Methods:
	public int value()
	{
		return this.__value;
	}

	public static MonitorTaskKind from_int(int value)
	{
		// For example, 1 returns MTK_OFF, while 3 fails with BAD_PARAM.
		if (value >= 0 && value < __size)
		{
			return __array[value];
		}

		throw new org.omg.CORBA.BAD_PARAM();
	}

	// Constructor
	protected MonitorTaskKind(int value)
	{
		this.__value = value;
		__array[this.__value] = this;
	}

	// Data Members
	private int __value;
	private static int __size = 3;
	private static MonitorTaskKind[] __array =
			new MonitorTaskKind [MonitorTaskKind.__size];

	public static final int _MTK_ON = 0;
	public static final MonitorTaskKind MTK_ON =
			new MonitorTaskKind(MonitorTaskKind._MTK_ON);
	public static final int _MTK_OFF = 1;
	public static final MonitorTaskKind MTK_OFF =
			new MonitorTaskKind(MonitorTaskKind._MTK_OFF);
	public static final int _MTK_FREQUENCY = 2;
	public static final MonitorTaskKind MTK_FREQUENCY =
			new MonitorTaskKind(MonitorTaskKind._MTK_FREQUENCY);
}
