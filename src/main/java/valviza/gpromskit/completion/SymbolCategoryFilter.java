/*
 * Accepts a completion item only when its category is in a fixed set given at construction, and
 * offers ready-made filters for common sets. The variable filter also admits units and ports, and
 * the selector filter admits units, ports and selectors.
 */
package valviza.gpromskit.completion;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;

import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;

public class SymbolCategoryFilter implements Predicate<CompletionResultItem> {
	private ImmutableSet<SymbolCategory> m_Valid;

	/**
	 * Create a filter for {@link CompletionResultItem}s that allows only item with category in provided set
	 * @param valid categories
	 * that are valid for this filter
	 */
	public SymbolCategoryFilter(SymbolCategory... valid) {
		// copyOf drops duplicate categories, and calling it with no arguments gives a filter that
		// rejects every item.
		m_Valid = ImmutableSet.copyOf(valid);
	}
	
	@Override
	public boolean apply(CompletionResultItem item) {
		// An item with a null category is rejected, since an ImmutableSet never contains null.
		return m_Valid.contains(item.getCategory());
	}
	
	public static SymbolCategoryFilter createVariableFilter() {
		return new SymbolCategoryFilter(SymbolCategory.UNIT, SymbolCategory.PORT, SymbolCategory.VARIABLE);
	}
	
	public static SymbolCategoryFilter createVariableAndParameterFilter() {
		return new SymbolCategoryFilter(SymbolCategory.UNIT, SymbolCategory.PORT, SymbolCategory.VARIABLE, SymbolCategory.PARAMETER);
	}
	
	public static SymbolCategoryFilter createUnitAndPortFilter() {
		return new SymbolCategoryFilter(SymbolCategory.UNIT, SymbolCategory.PORT);
	}
	
	public static SymbolCategoryFilter createSelectorFilter() {
		return new SymbolCategoryFilter(SymbolCategory.UNIT, SymbolCategory.PORT, SymbolCategory.SELECTOR);
	}
}
