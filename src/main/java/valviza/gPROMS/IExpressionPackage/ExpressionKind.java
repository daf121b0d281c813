/*
 * Represents seventeen expression kinds as CORBA IDL enum constants, pairing each int code from 0
 * to 16 with one shared instance. Class initialization allocates a lookup table first. Each
 * constant's constructor then stores itself in that table. from_int uses the table to map a
 * received code back to its instance, and value() gives the code to write. Callers can switch on
 * value() against the matching _EXK_ ints.
 */
package valviza.gPROMS.IExpressionPackage;

/**
* enum ExpressionKind
* {
*         EXK_UNKNOWN,
*         EXK_INTEGER,
*         EXK_REAL,
*         EXK_LOGICAL,
*         EXK_STRING,
*         EXK_FOREIGN_OBJECT,
*         EXK_ORDERED_SET,
*         EXK_DISTRIBUTION,
*         EXK_ENUM,
*         EXK_DISCRETE_ITERATION,
*         EXK_CONTINUOUS_ITERATION,
*         EXK_ENUMERATED_ITERATION,
*         EXK_STREAM,
*         EXK_CONNECTION,
*         EXK_FOREIGN,
*         EXK_MODEL,
*         EXK_VARIABLE
* }
*/
public class ExpressionKind implements org.omg.CORBA.portable.IDLEntity
{
    /**
     * The wire code of this instance, which is also its index in __array.
     */
    private        int __value;
    /**
     * Must equal the number of constants declared below, because it sizes __array and bounds
     * from_int; adding an eighteenth constant with code 17 would throw
     * ArrayIndexOutOfBoundsException in the constructor unless this rises to 18.
     */
    private static int __size = 17;
    /**
     * Declared before the constants so it exists when their constructors run. Static initializers
     * run in text order, so moving it below them would leave it null and make class initialization
     * fail with a NullPointerException.
     */
    private static ExpressionKind[] __array = new ExpressionKind [__size];

    /**
     * Each int code sits beside its instance so callers can use the int in a switch on value().
     */
    public static final int _EXK_UNKNOWN = 0;
    public static final ExpressionKind EXK_UNKNOWN = new ExpressionKind(_EXK_UNKNOWN);
    public static final int _EXK_INTEGER = 1;
    public static final ExpressionKind EXK_INTEGER = new ExpressionKind(_EXK_INTEGER);
    public static final int _EXK_REAL = 2;
    public static final ExpressionKind EXK_REAL = new ExpressionKind(_EXK_REAL);
    public static final int _EXK_LOGICAL = 3;
    public static final ExpressionKind EXK_LOGICAL = new ExpressionKind(_EXK_LOGICAL);
    public static final int _EXK_STRING = 4;
    public static final ExpressionKind EXK_STRING = new ExpressionKind(_EXK_STRING);
    public static final int _EXK_FOREIGN_OBJECT = 5;
    public static final ExpressionKind EXK_FOREIGN_OBJECT = new ExpressionKind(_EXK_FOREIGN_OBJECT);
    public static final int _EXK_ORDERED_SET = 6;
    public static final ExpressionKind EXK_ORDERED_SET = new ExpressionKind(_EXK_ORDERED_SET);
    public static final int _EXK_DISTRIBUTION = 7;
    public static final ExpressionKind EXK_DISTRIBUTION = new ExpressionKind(_EXK_DISTRIBUTION);
    public static final int _EXK_ENUM = 8;
    public static final ExpressionKind EXK_ENUM = new ExpressionKind(_EXK_ENUM);
    public static final int _EXK_DISCRETE_ITERATION = 9;
    public static final ExpressionKind EXK_DISCRETE_ITERATION = new ExpressionKind(_EXK_DISCRETE_ITERATION);
    public static final int _EXK_CONTINUOUS_ITERATION = 10;
    public static final ExpressionKind EXK_CONTINUOUS_ITERATION = new ExpressionKind(_EXK_CONTINUOUS_ITERATION);
    public static final int _EXK_ENUMERATED_ITERATION = 11;
    public static final ExpressionKind EXK_ENUMERATED_ITERATION = new ExpressionKind(_EXK_ENUMERATED_ITERATION);
    public static final int _EXK_STREAM = 12;
    public static final ExpressionKind EXK_STREAM = new ExpressionKind(_EXK_STREAM);
    public static final int _EXK_CONNECTION = 13;
    public static final ExpressionKind EXK_CONNECTION = new ExpressionKind(_EXK_CONNECTION);
    public static final int _EXK_FOREIGN = 14;
    public static final ExpressionKind EXK_FOREIGN = new ExpressionKind(_EXK_FOREIGN);
    public static final int _EXK_MODEL = 15;
    public static final ExpressionKind EXK_MODEL = new ExpressionKind(_EXK_MODEL);
    public static final int _EXK_VARIABLE = 16;
    public static final ExpressionKind EXK_VARIABLE = new ExpressionKind(_EXK_VARIABLE);


    public int value ()
    {
        return __value;
    }

    /**
     * The range check makes from_int(16) return EXK_VARIABLE, while -1 or 17 throw BAD_PARAM
     * instead of an array index error.
     */
    public static ExpressionKind from_int (int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM ();
    }

    /**
     * Records the code and registers this instance under it in the table; a second object built
     * with the same code would replace the earlier entry.
     */
    protected ExpressionKind (int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
