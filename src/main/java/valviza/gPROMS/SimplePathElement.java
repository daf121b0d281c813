/*
 * Plain data struct pairing an element name with its array of distribution indices. Both public
 * fields start as null, and the constructor stores the given references as they are.
 */
package valviza.gPROMS;

public final class SimplePathElement implements org.omg.CORBA.portable.IDLEntity
{
  public String m_ElementName = null;
  public valviza.gPROMS.SimpleDistributionIndex m_Indices[] = null;

  public SimplePathElement ()
  {
  } // ctor

  public SimplePathElement (String _m_ElementName, valviza.gPROMS.SimpleDistributionIndex[] _m_Indices)
  {
    m_ElementName = _m_ElementName;
    m_Indices = _m_Indices;
  } // ctor

} // class SimplePathElement
