package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import valviza.util.OrderedSetUtils;
import valviza.util.Problem;

/**
 * Detects OrderedSet multiple selection problems and returns a list of them.
 */
class OrderedSetMultipleSelectionValidator {

  /**
   * Ordered set notation for an empty set.
   */
  private static final String EMPTY_ORDERED_SET = "[]";

  private final Set<String> m_AvailableItems;
  private final List<String> m_SelectedItems;
  private final PropagationProvider m_Provider;

  private String m_TrimmedSelectionText;

  /**
   * Creates a validator for an ordered set with multiple values.
   *
   * @param selectionText The selected items or empty.
   * @param availableItems The available items for selection, or empty.
   * @param provider Used to retrieve the original ordered set items.
   */
  OrderedSetMultipleSelectionValidator(final String selectionText, final Set<String> availableItems, final PropagationProvider provider) {
    m_AvailableItems = Preconditions.checkNotNull(availableItems);
    m_Provider = Preconditions.checkNotNull(provider);
    // A null selection is treated as empty text. Surrounding whitespace is dropped before parsing.
    m_TrimmedSelectionText = (selectionText == null) ? "" : selectionText.trim();

    m_SelectedItems = Lists.newArrayList();
    for (String item : resolveSelectedItems()) {
      m_SelectedItems.add(item);
    }
  }

  /**
   * The selected items are parsed from the ordered set notation of the selection text.
   * If the text is not in that notation, it is resolved through the propagation provider.
   */
  private List<String> resolveSelectedItems() {
    if (Strings.isNullOrEmpty(m_TrimmedSelectionText)) {
      return Lists.newArrayList();
    }
    List<String> selectedItems = OrderedSetUtils.getOrderedSetElements(m_TrimmedSelectionText);
    // A null result means the text is not in ordered set notation. The text is then resolved as a
    // reference through the propagation provider.
    if (selectedItems == null) {
      selectedItems = Lists.newArrayList(getOrderedSetItemsFromPropagationProvider());
    }
    return selectedItems;
  }

  @VisibleForTesting
  protected String[] getOrderedSetItemsFromPropagationProvider() {
    return OrderedSetSelectionUtils.getOrderedSetValues(m_TrimmedSelectionText, m_Provider);
  }

  public List<Problem> detectProblems() {
    AbstractSelectionValidator selectionValidator = new MultipleSelectionValidator(m_AvailableItems,
        m_TrimmedSelectionText, m_SelectedItems) {
      @Override
      protected boolean selectionTextIsNotEmptyNeitherDifferent() {
        // Text that reads [] once spaces are removed, such as "[ ]", fails this check and so
        // counts as empty. Only spaces are removed, not tabs.
        return super.selectionTextIsNotEmptyNeitherDifferent()
            && !OrderedSetMultipleSelectionValidator.this.m_TrimmedSelectionText.replaceAll(" ", "")
                .equals(EMPTY_ORDERED_SET);
      }
    };
    return selectionValidator.detectProblems();
  }
}
