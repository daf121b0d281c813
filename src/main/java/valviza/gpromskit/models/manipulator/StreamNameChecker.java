package valviza.gpromskit.models.manipulator;

import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsASTVisitor;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.util.ErrorService;

/**
 * Compares a stream name, ignoring case, against the identifier at the end of each four-node
 * match.
 */
class StreamNameChecker implements GpromsASTVisitor
{
    String m_StrmName = null;
    
    boolean m_Found = false;
    
    
    /**
     * Constructor.
     * <p>
     * @param name    String containing the stream name to check
     */
    public StreamNameChecker(final String name)
    {
        m_StrmName = name;
    }
    
    @Override
    public boolean nodeVisited(final ASTWithOffset[] matchedNodes)
    {
        ErrorService.errorIfFalse(matchedNodes.length == 4);
        final ASTWithOffset idNode = matchedNodes[3];
        assert idNode.getType() == GpromsTokenTypes.TX_IDENT;
        final String sid = idNode.getText();
        // Once set, the found flag stays true across later visits until reset is called.
        if (m_StrmName.equalsIgnoreCase(sid))
        {
            m_Found = true;
            return true;
        }
        return false;
    }
    
    /**
     * reset the visitor to its initial state
     */
    public void reset()
    {
        m_Found = false;
    }
    
    /**
     * @return  boolean     a boolean value indicating if the stream name has been found
     */
    public boolean isFound()
    {
        return m_Found;
    }
    
}
