/*
 * A CORBA IDL struct pairing a scope string with a path of SimplePathElement entries. Both fields
 * are public and start null.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public final class ScopedSimplePath
    implements IDLEntity
{
    //
    //  Public Instance Data
    //

    public String m_Scope = null;
    public SimplePathElement[] m_Path = null;

    //
    //  Constructors
    //

    public ScopedSimplePath(){}
    public ScopedSimplePath(java.lang.String _m_Scope,
                            SimplePathElement[] _m_Path
        )
    {
        // Stores the string and the array reference exactly as given.
        m_Scope = _m_Scope;
        m_Path = _m_Path;
    }


}
