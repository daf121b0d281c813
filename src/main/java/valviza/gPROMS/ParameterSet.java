/*
 * Groups an array of ScopedSimplePath entries with one ParameterSetAttributes value; both start
 * null after the no-argument constructor, and the two-argument constructor stores the given
 * references.
 */
package valviza.gPROMS;

/**
* Structure class for : ParameterSet
*/
final public class ParameterSet
        implements org.omg.CORBA.portable.IDLEntity
{
    public valviza.gPROMS.ScopedSimplePath[] m_Parameters = null;
    public valviza.gPROMS.ParameterSetAttributes m_Attributes = null;

    public ParameterSet()
    { }

    public ParameterSet(valviza.gPROMS.ScopedSimplePath[] _m_Parameters, valviza.gPROMS.ParameterSetAttributes _m_Attributes)
    {
        m_Parameters = _m_Parameters;
        m_Attributes = _m_Attributes;
    }

}
