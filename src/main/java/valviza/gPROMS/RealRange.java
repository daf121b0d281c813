/*
 * Holds a lower and an upper double, both 0.0 by default; the constructor stores them as given
 * without comparing them.
 */
package valviza.gPROMS;

public final class RealRange implements org.omg.CORBA.portable.IDLEntity
{
    public double m_Lower = (double)0;
    public double m_Upper = (double)0;

    public RealRange ()
    {
    } // ctor

    public RealRange (double _m_Lower, double _m_Upper)
    {
        m_Lower = _m_Lower;
        m_Upper = _m_Upper;
    } // ctor

} // class RealRange
