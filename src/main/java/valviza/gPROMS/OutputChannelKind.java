/*
 * Models the four output channel kinds as fixed singleton instances keyed by the ints 0 to 3, so
 * from_int can turn a marshalled integer back into the shared instance.
 */
package valviza.gPROMS;

/**
* Enumeration class for : OutputChannelKind
*/
public class OutputChannelKind
        implements org.omg.CORBA.portable.IDLEntity
{
    private int __value;
    private static int __size = 4;
    /**
     * Must be declared before the constants below, because their constructors store into it during
     * static initialisation; moving it after them would leave the array null at that point.
     */
    private static OutputChannelKind[] __array = new OutputChannelKind [__size];

    public static final int _OCK_GEXCELOUTPUT = 0;
    public static final OutputChannelKind OCK_GEXCELOUTPUT = new OutputChannelKind(_OCK_GEXCELOUTPUT);
    public static final int _OCK_GPLOT = 1;
    public static final OutputChannelKind OCK_GPLOT = new OutputChannelKind(_OCK_GPLOT);
    public static final int _OCK_GRMS = 2;
    public static final OutputChannelKind OCK_GRMS = new OutputChannelKind(_OCK_GRMS);
    public static final int _OCK_GUSEROUTPUT = 3;
    public static final OutputChannelKind OCK_GUSEROUTPUT = new OutputChannelKind(_OCK_GUSEROUTPUT);


    public int value()
    {
        return __value;
    }

    public static OutputChannelKind from_int(int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM();
    }

    protected OutputChannelKind(int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
