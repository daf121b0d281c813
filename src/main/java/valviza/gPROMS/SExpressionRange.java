/*
 * Pairs a lower and an upper IExpression as a CORBA IDL struct, with both fields public and null
 * until set.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public final class SExpressionRange
    implements IDLEntity
{
    //
    //  Public Instance Data
    //

    public IExpression m_Lower = null;
    public IExpression m_Upper = null;

    //
    //  Constructors
    //

    public SExpressionRange(){}

    public SExpressionRange(
        IExpression _m_Lower,
        IExpression _m_Upper
        )
    {
        // Stores the two references exactly as passed; null is accepted for either bound.
        m_Lower = _m_Lower;
        m_Upper = _m_Upper;
    }

}
