/*
 * Holds two doubles, first and second, each 0.0 until set by the two-argument constructor or
 * directly.
 */
package valviza.gPROMS;

public final class RealValuePair implements org.omg.CORBA.portable.IDLEntity
{
    public double m_First = (double)0;
    public double m_Second = (double)0;

    public RealValuePair ()
    {
    } // ctor

    public RealValuePair (double _m_First, double _m_Second)
    {
        m_First = _m_First;
        m_Second = _m_Second;
    } // ctor

} // class RealValuePair
