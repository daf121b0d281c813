/*
 * Describes one step of a path as a CORBA IDL struct: an ElementKind, a name string and an array
 * of distribution indices. All three are public fields that start null.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public final class SPathElement
    implements IDLEntity
{
    //
    //  Public Instance Data
    //

    public ElementKind m_Kind = null;
    public String m_Name = null;
    public SDistributionIndex[] m_Indices = null;

    //
    //  Constructors
    //

    public SPathElement(){}

    public SPathElement(
        ElementKind _m_Kind,
        String _m_Name,
        SDistributionIndex[] _m_Indices
        )
    {
        // Stores the kind, the name and the index array as given, without copying the array.
        m_Kind = _m_Kind;
        m_Name = _m_Name;
        m_Indices = _m_Indices;
    }

}
