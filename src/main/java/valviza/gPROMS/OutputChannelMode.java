/*
 * Models the four output channel monitoring modes as singleton instances numbered 0 to 3, where
 * value() gives an instance's number and from_int maps a number back to its instance.
 */
package valviza.gPROMS;

/**
* Enumeration class for : OutputChannelMode
*/
public class OutputChannelMode
        implements org.omg.CORBA.portable.IDLEntity
{
    private int __value;
    private static int __size = 4;
    private static OutputChannelMode[] __array = new OutputChannelMode [__size];

    public static final int _OCM_MONITOR_OFF = 0;
    public static final OutputChannelMode OCM_MONITOR_OFF = new OutputChannelMode(_OCM_MONITOR_OFF);
    public static final int _OCM_MONITOR_FINAL = 1;
    public static final OutputChannelMode OCM_MONITOR_FINAL = new OutputChannelMode(_OCM_MONITOR_FINAL);
    public static final int _OCM_MONITOR_MAJOR = 2;
    public static final OutputChannelMode OCM_MONITOR_MAJOR = new OutputChannelMode(_OCM_MONITOR_MAJOR);
    public static final int _OCM_MONITOR_ALL = 3;
    public static final OutputChannelMode OCM_MONITOR_ALL = new OutputChannelMode(_OCM_MONITOR_ALL);


    public int value()
    {
        return __value;
    }

    public static OutputChannelMode from_int(int value)
    {
        // For example, from_int(2) returns OCM_MONITOR_MAJOR, while -1 or 4 falls outside the
        // range and raises BAD_PARAM.
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM();
    }

    protected OutputChannelMode(int value)
    {
        // Registers this instance at its own index, which is what from_int later returns.
        __value = value;
        __array[__value] = this;
    }
}
