/*
 * Validates multi-item selections; its invalid-selection message lists every offending item.
 */
package valviza.gpromskit.unitspec;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class MultipleSelectionValidator extends AbstractSelectionValidator
{
    MultipleSelectionValidator(final Set<String> availableItems,
                              final String customSelectionExpression,
                              final List<String> items)
    {
        super(availableItems, customSelectionExpression, items);
    }

    @Override
    protected String buildInvalidSelectionMessage(final List<String> invalidItems)
    {
        // For example, invalid items x and y give the shared message text followed by "[x, y]".
        return ComboValueEditorProblemMessage.SELECTION_CONTAINS_INVALID_ITEMS.message
               + Arrays.toString(invalidItems.toArray());
    }
}
