/*
 * Fixed English texts for problems found when validating a combo value editor's selection, one per
 * enum constant.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

public enum ComboValueEditorProblemMessage {

    EMPTY_SELECTION("Selection is empty."),
    NO_AVAILABLE_ELEMENTS("There are no available elements to choose from."), 
    INVALID_SELECTION("The current selection is invalid. Please choose a valid option."),
    /**
     * Ends with ": " so the names of the invalid items can be appended.
     */
    SELECTION_CONTAINS_INVALID_ITEMS("Current selection contains invalid items: ");
    
    public String message;
    
    private ComboValueEditorProblemMessage(String message) {
        this.message = Preconditions.checkNotNull(message);
    }
}
