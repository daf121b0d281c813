/*
 * Checks an editor's text and its parsed selection against the items that may be chosen, and
 * reports every finding as a warning. The constructor copies the available items into a sorted set
 * and keeps the trimmed text and the selected list. detectProblems then runs three checks in a
 * fixed order, so an invalid-selection warning always comes before a no-items warning, which comes
 * before an empty-selection warning. Subclasses only word the message that lists unknown items.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.comparators.AlphaNumericComparator;

/**
 * Base class for selection validators.
 */
abstract class AbstractSelectionValidator {

    /**
     * Items sorted alphabetically
     */
    private final Set<String> m_AvailableItems = Sets
            .<String> newTreeSet(AlphaNumericComparator.CASE_IGNORED);
    private final List<String> m_SelectedItems;
    private String m_TrimmedSelectionText;


    /**
     * Constructor.
     * 
     * @param items which are to be available in the selection
     * @param text displayed by the editor
     * @param selected items
     */
    AbstractSelectionValidator(Set<String> items, String text,
            List<String> selected) {
        m_AvailableItems.addAll(Preconditions.checkNotNull(items));
        // text must be non-null because trim is called on it directly; leading and trailing blanks
        // are ignored by every later check.
        m_TrimmedSelectionText = text.trim();
        m_SelectedItems = Preconditions.checkNotNull(selected);
    }


    /**
     * Detect problems using the configuration of this validator
     * 
     * @return list of problems or an empty list
     */
    public List<Problem> detectProblems() {
        List<Problem> problems = Lists.newArrayList();
        validateSelectionIsValid(problems);
        validateAvailableItems(problems);
        validateSelectionIsNotEmpty(problems);
        return problems;
    }


    private void validateSelectionIsValid(List<Problem> problems) {
        if (m_TrimmedSelectionText.isEmpty()) {
            return;
        }
        // Non-empty text other than the '<Different>' marker, with nothing parsed into the
        // selection, gets the generic warning and skips the per-item check. With '<Different>' and
        // an empty selection, no warning is raised here.
        if (selectionTextIsNotEmptyNeitherDifferent()
                && m_SelectedItems.isEmpty()) {
            problems.add(Problems.newWarning(ComboValueEditorProblemMessage.INVALID_SELECTION.message));
            return;
        }
        List<String> invalidItems = Lists.newArrayList();
        for (String selectedItem : m_SelectedItems) {
            // The TreeSet's contains uses its comparator rather than equals. Example: available
            // {a, b} and selected [b, z] give invalidItems [z] and one warning.
            if (!m_AvailableItems.contains(selectedItem)) {
                invalidItems.add(selectedItem);
            }
        }
        if (!invalidItems.isEmpty()) {
            problems.add(Problems.newWarning(buildInvalidSelectionMessage(invalidItems)));
        }
    }


    protected abstract String buildInvalidSelectionMessage(
            List<String> invalidItems);


    protected boolean selectionTextIsNotEmptyNeitherDifferent() {
        return !m_TrimmedSelectionText.isEmpty()
                && !m_TrimmedSelectionText.equals("<Different>");
    }


    private void validateAvailableItems(List<Problem> problems) {
        // This is reported in addition to an invalid-selection warning, because with no items
        // every selected item is unknown.
        if (m_AvailableItems.isEmpty()) {
            problems.add(Problems.newWarning(ComboValueEditorProblemMessage.NO_AVAILABLE_ELEMENTS.message));
        }
    }


    private void validateSelectionIsNotEmpty(List<Problem> problems) {
        if (Strings.isNullOrEmpty(m_TrimmedSelectionText)) {
            problems.add(Problems.newWarning(ComboValueEditorProblemMessage.EMPTY_SELECTION.message));
        }
    }

}
