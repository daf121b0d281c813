/*
 * Scans selector declarations in model documents and reports each one to a subclass through two
 * callbacks. findAll matches the path selector keyword, element declaration, identifier list,
 * identifier, and looks at the node after the identifier list to choose the callback. A selector
 * declaration goes to processSelectorNode with its description range. An entry followed by a
 * closing parenthesis goes to processSelectorValueNode with the identifier's own offsets.
 */
package valviza.gpromskit.completion;

import valviza.commonkit.models.DocumentEntity;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsASTVisitor;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.util.ErrorService;

abstract class SelectorFinder {
	/**
	 * Set by each selector declaration and reused for later value entries, so a value entry
	 * reports the access level of the declaration last processed by this instance, or AC_DEFAULT
	 * before any.
	 */
	private AccessControl m_Access = AccessControl.AC_DEFAULT;
	
	public void findAll(DocumentEntity doc, ASTWithOffset ast) {
		// Any document that is not a BaseModelEntity produces no callbacks.
		if( !(doc instanceof BaseModelEntity) ) {
			return;
		}
		
		// parser token types of the node path to match
		final int[] matchTypes = {
			GpromsTokenTypes.KW_selector,GpromsTokenTypes.TK_ELEMENT_DECL,GpromsTokenTypes.TK_IDENTIFIER_LIST,GpromsTokenTypes.TX_IDENT
		};
		
		GpromsASTVisitor visitor = new GpromsASTVisitor() {
			@Override
			public boolean nodeVisited(ASTWithOffset[] matchedNodes) {
				ErrorService.errorIfFalse(matchedNodes.length == matchTypes.length);
				
				ASTWithOffset idNode = matchedNodes[3];
				String identifier = idNode.getText();

				// do we even have a default value?
				ASTWithOffset idListNode = matchedNodes[2];
				// If there is no identifier list, or nothing follows it, the match is skipped.
				if( idListNode == null ) return false;
				ASTWithOffset after = idListNode.getNextSibling();
				if( after == null ) return false;
				
				// A closing parenthesis right after the identifier list marks a value entry; any
				// other token starts a selector declaration's description.
				if( after.getType() != GpromsTokenTypes.TX_RPAREN ) {
					// Then we have a selector
					
					m_Access = SymbolFinder.getAccessControl(matchedNodes[1].getFirstChild());
					
					ASTWithOffset descStart = after;
					// An optional 'as' keyword is skipped so the description begins at the token
					// after it.
					if( descStart.getType() == GpromsTokenTypes.KW_as ) descStart = descStart.getNextSibling();
					Info info = Info.gatherFrom(doc, descStart, null);
					if( info == null ) {
						// Without gathered info, the identifier doubles as the type name, and
						// -1,-1 marks an absent documentation range.
						processSelectorNode(m_Access, identifier, identifier, -1,-1);
					} else {
						processSelectorNode(m_Access, identifier, info.text, info.range.start, info.range.end);
					}
				} else {
					processSelectorValueNode(m_Access, identifier, idNode.getStartOffset(), idNode.getEndOffset());
				}
				
				
				
				return false;
			}
		};
		ASTUtils.find(visitor, ast, matchTypes, new String[]{null,null,null,null}, ASTUtils.Depth.SHALLOW);
	}

	protected abstract void processSelectorNode(AccessControl access, String identifier, String typeName, int startInfo, int endInfo);
	protected abstract void processSelectorValueNode(AccessControl access, String identifier, int startInfo, int endInfo);
}
