/*
 * Gives CompletionUtils.queryIdentifier the query, text component and offset it needs.
 */
package valviza.commonkit.completion;

import javax.swing.text.JTextComponent;

public interface CompletionSupport
{
	CompletionQuery getCompletionQuery();
	
	JTextComponent getCompletionComponent();
	
	int getCompletionOffset();
}
