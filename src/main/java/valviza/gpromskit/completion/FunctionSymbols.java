/*
 * Offers a fixed list of function names as completion symbols under the single FUNCTION category,
 * whatever the context. Each name is wrapped in a FunctionResultItem at construction, keeping the
 * given order and any duplicates.
 */
package valviza.gpromskit.completion;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;

/**
 * Utility class to implement completion symbols based on a list of function
 * names.
 */

public class FunctionSymbols implements Symbols {

    private static final ImmutableSet<SymbolCategory> CATEGORIES = ImmutableSet.of(SymbolCategory.FUNCTION);
    private final List<CompletionResultItem> m_Results;

    public FunctionSymbols(final String[] names) {
        m_Results = new ArrayList<CompletionResultItem>(names.length);

        for (String name : names) {
            m_Results.add(new FunctionResultItem(name));
        }
    }

    @Override
    public Set<SymbolCategory> getAvailableCategories() {
        return CATEGORIES;
    }

    @Override
    public Set<SymbolCategory> getCategoriesForContext(GpromsCompletionContext context, boolean previousCharacterWasIdentifier) {
        return CATEGORIES;
    }

    @Override
    public List<CompletionResultItem> getSymbols(SymbolCategory category) {
        // The category argument is ignored, so any category returns the same read-only function
        // list.
        return Collections.unmodifiableList(m_Results);
    }

    @Override
    public CompletionResultItem getSymbol(SymbolCategory category, String name) {
        final List<CompletionResultItem> all = getSymbols(category);
        for (final CompletionResultItem item : all) {
            // Matching is a linear, case-insensitive scan of the text with any trailing "()"
            // removed, so "SQRT" finds an item built from "sqrt()"; when names repeat, the first
            // match wins.
            if (name.equalsIgnoreCase(item.getItemText())) {
                return item;
            }
        }

        return null;
    }
}
