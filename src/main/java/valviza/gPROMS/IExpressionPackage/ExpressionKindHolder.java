/*
 * Wraps one ExpressionKind in a mutable value field so it can be passed as a CORBA out or inout
 * parameter, with reading, writing and type lookup forwarded to ExpressionKindHelper.
 */
package valviza.gPROMS.IExpressionPackage;

/**
* Holder for ExpressionKind
*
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
public final class ExpressionKindHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null after the no-argument constructor; _write hands whatever is here to the helper, so set
     * it before writing.
     */
    public valviza.gPROMS.IExpressionPackage.ExpressionKind value                 = null;

    public ExpressionKindHolder ()
    {
    }

    public ExpressionKindHolder (final valviza.gPROMS.IExpressionPackage.ExpressionKind initialValue)
    {
        value = initialValue;
    }

    /**
     * Replaces value with the kind decoded from the stream rather than changing the existing
     * object.
     */
    public void _read (final org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.IExpressionPackage.ExpressionKindHelper.read (i);
    }

    public void _write (final org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.IExpressionPackage.ExpressionKindHelper.write (o,value);
    }

    /**
     * Reports the IDL type code supplied by the helper.
     */
    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.IExpressionPackage.ExpressionKindHelper.type ();
    }


}
