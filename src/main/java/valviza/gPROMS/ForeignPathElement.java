package valviza.gPROMS;

/**
 * <p>Represents a foreign path element: an identifier together
 * with its distribution indices.</p>
 **/
public final class ForeignPathElement implements org.omg.CORBA.portable.IDLEntity 
{
  /**
   * Public fields are assigned directly; with the no-argument constructor both stay null until
   * set.
   */
  public String m_Id = null;
  public SDistributionIndex[] m_Indices = null;

  public ForeignPathElement() 
  {
  }
  
  public ForeignPathElement(String _m_Id, SDistributionIndex[] _m_Indices) 
  {
    m_Id = _m_Id;
    m_Indices = _m_Indices;
  }  
}
