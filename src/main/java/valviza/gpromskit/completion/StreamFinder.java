/*
 * Finds stream declarations in model documents and passes each name, access level, description and
 * description range to processNode. Two shallow searches run over the same visitor. The first
 * matches stream, element declaration, colon, identifier, and the second has the 'is' keyword in
 * place of the colon. For the 'is' form a non-empty description is prefixed with the keyword text.
 * For example, a keyword "IS" and info "Feed" become "IS Feed".
 */
package valviza.gpromskit.completion;

import valviza.commonkit.models.DocumentEntity;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsASTVisitor;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.ErrorService;

abstract class StreamFinder {
	public void findAll(DocumentEntity doc, ASTWithOffset ast) {
		if( !(doc instanceof ModelEntity) ) {
			return;
		}
		
		// parser token types of the node path to match
		final int[] matchTypes = {
			GpromsTokenTypes.KW_stream,GpromsTokenTypes.TK_ELEMENT_DECL,GpromsTokenTypes.TX_COLON,GpromsTokenTypes.TX_IDENT
		};
		
		GpromsASTVisitor visitor = new GpromsASTVisitor() {
			@Override
			public boolean nodeVisited(ASTWithOffset[] matchedNodes) {
				ErrorService.errorIfFalse(matchedNodes.length == matchTypes.length);
				
				ASTWithOffset keyw = matchedNodes[2];
				// The access level is read from the first child of the colon or 'is' node, not
				// from the element declaration.
				AccessControl ack = SymbolFinder.getAccessControl(keyw.getFirstChild());
					
				String identifier = matchedNodes[3].getText();
				
				
				ASTWithOffset descStart = matchedNodes[3].getNextSibling();
				// A stream identifier with no following sibling has no description and is not
				// reported.
				if(  descStart != null  ) {
					Info info = Info.gatherFrom(doc, descStart, null);
					String infoText = info.text;
					if( keyw.getType() == GpromsTokenTypes.KW_is && infoText != null && infoText.length() > 0 ) {
						infoText = keyw.getText() + " " + infoText;
					}
				
					processNode(ack, identifier, infoText, info.range.start, info.range.end);
				}
				
				return false;
			}
		};
		ASTUtils.find(visitor, ast, matchTypes, new String[]{null,null,null,null}, ASTUtils.Depth.SHALLOW);
		// second pass with the alternative keyword token type
		matchTypes[2] = GpromsTokenTypes.KW_is;
		ASTUtils.find(visitor, ast, matchTypes, new String[]{null,null,null,null}, ASTUtils.Depth.SHALLOW);
	}



	protected abstract void processNode(AccessControl ack, String name, String info, int startInfo, int endInfo);
}
