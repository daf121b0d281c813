/*
 * Wraps a string ID as a value whose equality and hash code depend only on that ID, so
 * PMAListModel.contains finds entries by ID.
 */
package valviza.gpromskit.unitspec.swing;

public class PMAReference 
{
    private String m_Id;
    
    public PMAReference( String id )
    {
        m_Id = id; 
    }
    
    public String getID()
    {
        return m_Id;
    }
    
    public boolean equals( Object o )
    {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;
        
        PMAReference that = (PMAReference)o;
     
        // Two references with null IDs count as equal.
        if ( m_Id != null ? !m_Id.equals( that.m_Id ) : that.m_Id != null ) return false;
        
        return true;
    }
    
    public int hashCode()
    {
        return m_Id != null ? m_Id.hashCode() : 0;
    }
}
