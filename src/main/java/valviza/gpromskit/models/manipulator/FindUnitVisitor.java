package valviza.gpromskit.models.manipulator;

import com.google.common.annotations.VisibleForTesting;

import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsASTVisitor;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitElement;

/**
 * GPromsASTVisitor responsible for finding unit and port declarations in the model.
 */
class FindUnitVisitor implements GpromsASTVisitor
{
    private int m_Start = -1;
    private int m_End = -1;
    private int m_InsertionOffset = -1;
    private boolean m_IsArray;
    
    public static FindUnitVisitor find( ASTWithOffset modelAST_, PortElement port_ )
    {
        return find( modelAST_, GpromsTokenTypes.KW_port, port_.getName(), port_.isDistributed() );
    }
    
    public static FindUnitVisitor find( ASTWithOffset modelAST_, UnitElement unit_ )
    {
        return find( modelAST_, GpromsTokenTypes.KW_unit, unit_.getName(), unit_.isDistributed() );
    }
    
    @VisibleForTesting
    static FindUnitVisitor find( ASTWithOffset modelAST_, int tokenID_, String name_, boolean isArray_ )
    {
        // Only the two model AST root types are accepted. The search starts at the root's first
        // child.
        assert modelAST_.getType() == GpromsTokenTypes.TK_gPROMS_MODEL || modelAST_.getType() == GpromsTokenTypes.TK_gPROMS_PROCESS;
        
        FindUnitVisitor finder = new FindUnitVisitor( isArray_ );
        // Matches a path of nodes by type, with only the last node checked by name. It returns one
        // matched node per level to nodeVisited.
        ASTUtils.find( finder,
                modelAST_.getFirstChild(),
                new int[]   { tokenID_, GpromsTokenTypes.TK_ELEMENT_DECL, GpromsTokenTypes.TK_IDENTIFIER_LIST, GpromsTokenTypes.TX_IDENT },
                new String[]{ null,     null, null, name_ },
                ASTUtils.Depth.SHALLOW );
        return finder;
    }
    
    private FindUnitVisitor( boolean isArray_ )
    {
        m_IsArray = isArray_;
    }
    
    /**
     * The fields are overwritten on every match, so the last matching declaration wins. An early
     * return leaves the fields as they were.
     */
    @Override
    public boolean nodeVisited( final ASTWithOffset[] matchedNodes_ )
    {
        assert matchedNodes_.length == 4;
        
        ASTWithOffset idList = matchedNodes_[ 2 ];
        final ASTWithOffset idListPlus1 = idList.getNextSibling();
        final ASTWithOffset idListPlus2 = idListPlus1 == null ? null : idListPlus1.getNextSibling();
        final ASTWithOffset idToDel = matchedNodes_[ 3 ];
        // idPrev and idNext show whether other ids share this declaration, which decides whether
        // the whole declaration or one list entry is removed.
        final ASTWithOffset idPrev = ASTUtils.findPrevSibling( idList.getFirstChild(), idToDel );
        final ASTWithOffset idNext = idToDel.getNextSibling();
        
        ASTWithOffset unitType = null;
        
        if ( m_IsArray )
        {
            // Arrays have an extra node between the id list and the unit type
            if ( idListPlus1 == null || idListPlus1.getType() != GpromsTokenTypes.KW_array )
            {
                return true;
            }
            unitType = idListPlus2;
        }
        else
        {
            // Single instances have the unit type straight after the id list
            unitType = idListPlus1;
        }
        
        if ( unitType == null )
        {
            return true;
        }
        
        // Walk to the end of the unit type, because it may contain
        // additional pieces which look like the beginning of the next
        // variable.
        ASTWithOffset lastPart = unitType;
        ASTWithOffset next = unitType;
        while ( next != null )
        {
            lastPart = next;
            next = lastPart.getNextSibling();
        }
        
        // If there's a neighbouring id, delete around that. Otherwise delete the whole line
        if ( idPrev == null && idNext == null )
        {
            // Find the access criteria, if any
            ASTWithOffset acNode = matchedNodes_[ 1 ].getFirstChild();
            // Without an access criteria node, the deletion starts at the first id in the list.
            if ( acNode != null )
            {
                switch ( acNode.getType() )
                {
                    // For this access type, the deletion starts at the node's first child rather
                    // than at the node itself.
                    case GpromsTokenTypes.TK_IDENTIFIER_LIST:
                        m_Start = acNode.getFirstChild().getStartOffset();
                        break;
                        
                    case GpromsTokenTypes.KW_public:
                    case GpromsTokenTypes.KW_restricted:
                    case GpromsTokenTypes.KW_private:
                        m_Start = acNode.getStartOffset();
                        break;
                        
                    default:
                        assert false;
                }
            }
            else
            {
                m_Start = idList.getFirstChild().getStartOffset();
            }
            
            // Remove to the end of the unit type
            m_End = lastPart.getEndOffset();
            
            // Add where we started from if necessary
            m_InsertionOffset = m_Start;
        }
        else
        {
            if ( idPrev == null )
            {
                // We're the leftmost id in the {id1, id2, id3} sequence
                m_Start = idToDel.getStartOffset();
                // Deletes the id and the separator after it, up to the next id. Example: in "a, b,
                // c", deleting a removes "a, ".
                m_End = idNext.getStartOffset();
            }
            else
            {
                // There must at least be a , before us.
                m_Start = idPrev.getEndOffset();
                // Deletes the separator before the id, together with the id. Example: in "a, b,
                // c", deleting b removes ", b".
                m_End = idToDel.getEndOffset();
            }
            
            m_InsertionOffset = -1;
        }
        
        return true;
    }
    
    /**
     * Both ends must be set. Until then getDeletionLength returns 0 and getStart returns -1.
     */
    public boolean succeeded()
    {
        return m_Start >= 0 && m_End >= 0;
    }
    
    public int getStart()
    {
        return m_Start;
    }
    
    public int getDeletionLength()
    {
        return m_End - m_Start;
    }
    
    public int getDeletionEnd()
    {
        return m_End;
    }
    
    /** If -1, the unit is not the only variable on the line so there's no need to insert it. */
    public int getInsertionOffset()
    {
        return m_InsertionOffset;
    }
}
