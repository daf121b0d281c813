/*
 * Pairs a path of SimplePathElement entries with one double value; the path starts as null and the
 * value as 0.0 until set.
 */
package valviza.gPROMS;

public final class PathWithValue implements org.omg.CORBA.portable.IDLEntity
{
    public valviza.gPROMS.SimplePathElement[] m_Path = null;
    public double m_Value = (double)0;

    public PathWithValue ()
    {
    } // ctor

    public PathWithValue (valviza.gPROMS.SimplePathElement[] _m_Path, double _m_Value)
    {
        m_Path = _m_Path;
        m_Value = _m_Value;
    } // ctor

} // class PathWithValue
