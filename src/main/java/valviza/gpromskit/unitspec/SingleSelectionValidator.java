/*
 * Selection validator that reports every invalid selection with one fixed message, working through
 * the shared base validator.
 */
package valviza.gpromskit.unitspec;

import java.util.List;
import java.util.Set;

class SingleSelectionValidator extends AbstractSelectionValidator {
	
	SingleSelectionValidator(Set<String> availableItems, String selectionText, List<String> selectedItems) {
		super(availableItems, selectionText, selectedItems);
	}

	@Override
	protected String buildInvalidSelectionMessage(List<String> invalidItems) {
		// Ignores which items failed, so any number of invalid items gives the same message.
		return ComboValueEditorProblemMessage.INVALID_SELECTION.message;
	}

}
