/*
 * Pairs a path, an array of SimplePathElement, with a BoundedQuantity; both fields are public,
 * start as null and are stored by reference as given.
 */
package valviza.gPROMS;

public final class PathWithBoundedQuantity implements org.omg.CORBA.portable.IDLEntity
{
    public valviza.gPROMS.SimplePathElement[] m_Path = null;
    public valviza.gPROMS.BoundedQuantity m_BoundedQuantity = null;

    public PathWithBoundedQuantity ()
    {
    } // ctor

    public PathWithBoundedQuantity (valviza.gPROMS.SimplePathElement[] _m_Path, valviza.gPROMS.BoundedQuantity _m_BoundedQuantity)
    {
        m_Path = _m_Path;
        m_BoundedQuantity = _m_BoundedQuantity;
    } // ctor

} // class PathWithBoundedQuantity
