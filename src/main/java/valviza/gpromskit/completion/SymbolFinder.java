/*
 * Collects declared members of one kind, chosen by the caller's token type, and hands each to
 * processNode with access level, type name and description. findAll matches the given token,
 * element declaration, identifier list, identifier. It resolves the type from the identifier list
 * and takes the description from the following siblings, up to the next access-control or
 * identifier-list token found by getQuitAt. The static helpers are also used by the selector and
 * stream finders.
 */
package valviza.gpromskit.completion;

import valviza.commonkit.models.DocumentEntity;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsASTVisitor;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.util.ErrorService;

abstract class SymbolFinder {
	// finds the first following sibling whose token type ends the description
	static ASTWithOffset getQuitAt(ASTWithOffset startAt) {
		// A null start gives a null result. The start node itself is never tested, only the
		// siblings after it. If none of them matches, the loop ends with null, so the description
		// runs to the end of the sibling chain.
		ASTWithOffset quitAt = startAt != null ? startAt.getNextSibling() : null;
		while( quitAt != null ) {
			switch(quitAt.getType()) {
			case GpromsTokenTypes.TK_ACCESS_CONTROL: case GpromsTokenTypes.TK_IDENTIFIER_LIST: case GpromsTokenTypes.KW_public: case GpromsTokenTypes.KW_restricted: case GpromsTokenTypes.KW_private: case GpromsTokenTypes.KW_protected:
				return quitAt;
			default:
				quitAt = quitAt.getNextSibling();
			}
		}
		return quitAt;
	}
    
	
    /**
     * Maps public, restricted and private to their enum values. KW_protected stops getQuitAt, but
     * here it falls into the default case with every other token and with a null node, giving
     * AC_DEFAULT.
     */
    static AccessControl getAccessControl(ASTWithOffset acAST) {
    	if( acAST != null ) switch( acAST.getType() ) {
    	case GpromsTokenTypes.KW_public: return AccessControl.AC_PUBLIC; 
    	case GpromsTokenTypes.KW_restricted: return AccessControl.AC_RESTRICTED;
    	case GpromsTokenTypes.KW_private: return AccessControl.AC_PRIVATE;
    	default: break;
    	}
    	return AccessControl.AC_DEFAULT;
    }
	
	
	public void findAll(DocumentEntity doc, ASTWithOffset ast, int type) {
		// parser token types of the node path to match
		final int[] matchTypes = {
			type,GpromsTokenTypes.TK_ELEMENT_DECL,GpromsTokenTypes.TK_IDENTIFIER_LIST,GpromsTokenTypes.TX_IDENT
		};
		
		
		// For a connection type the description text comes from its string representation instead
		// of the document reader.
		final String connectionText = doc instanceof ConnectionTypeEntity ? ((ConnectionTypeEntity)doc).getStringRepresentation() : null;
		
		GpromsASTVisitor visitor = new GpromsASTVisitor() {
			@Override
			public boolean nodeVisited(ASTWithOffset[] matchedNodes) {
				ErrorService.errorIfFalse(matchedNodes.length == matchTypes.length);
				
				String identifier = matchedNodes[3].getText();
				
				ASTWithOffset typeAST = LanguageUtilities.getTypeOfDeclaredMember(matchedNodes[2]);
				String typeName = typeAST == null ? null : typeAST.getText();
				
				ASTWithOffset descStart = matchedNodes[2].getNextSibling();
				// An optional 'as' keyword between the identifier list and the description is
				// skipped.
				if( descStart != null && descStart.getType() == GpromsTokenTypes.KW_as ) descStart = descStart.getNextSibling();
    			
				
				ASTWithOffset quitAt = getQuitAt(descStart);
				Info info = connectionText != null ?  Info.gatherFrom(connectionText, descStart, quitAt) : Info.gatherFrom(doc, descStart, quitAt);
				// A member whose info cannot be gathered is skipped entirely.
				if(  info == null ) return false;				
				
				String infoText = info.text;

				// A missing description falls back to the type name, or to the identifier when no
				// type was resolved.
				if(  infoText == null ) {
					if( typeName != null ) infoText = typeName;
					else infoText = identifier;
				}
				
				AccessControl ack = getAccessControl(matchedNodes[1].getFirstChild());				
				processNode(ack, identifier, typeName, infoText, info.range.start, info.range.end);
				return false;
			}
		};
		ASTUtils.find(visitor, ast, matchTypes, new String[]{null,null,null,null}, ASTUtils.Depth.SHALLOW);
	}

	


	protected abstract void processNode(AccessControl access, String identifier, String typeName, String description, int startInfo, int endInfo);
}
