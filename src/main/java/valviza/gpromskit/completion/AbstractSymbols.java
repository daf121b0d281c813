package valviza.gpromskit.completion;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.DocumentEntity;

/**
 * Manages sets of autocompletion items (that is, {@link CompletionResultItem}s)
 * belonging to a document ({@link DocumentEntity}). The various items are
 * organised and accessed using their {@link SymbolCategory}.
 */

public abstract class AbstractSymbols implements Symbols {

    private final DocumentEntity m_Entity;
    /**
     * There is one case-insensitive map per category, and the set of categories is fixed at
     * construction. Keys are item texts, so texts that differ only in case replace each other.
     */
    private final ImmutableMap<SymbolCategory, TreeMap<String, CompletionResultItem>> m_Results;

    protected AbstractSymbols(DocumentEntity entity) {
        m_Entity = entity;
        // This calls the subclass's getAvailableCategories from within the constructor, before the
        // subclass's own fields are initialised.
        m_Results = constructResults();
    }

    private ImmutableMap<SymbolCategory, TreeMap<String, CompletionResultItem>> constructResults() {
        ImmutableMap.Builder<SymbolCategory, TreeMap<String, CompletionResultItem>> builder = ImmutableMap.builder();
        
        for (SymbolCategory category : getAvailableCategories()) {
            builder.put(category, new TreeMap<String, CompletionResultItem>(String.CASE_INSENSITIVE_ORDER));
        }
        return builder.build();
    }

    /**
     * Utility function to add a new {@link CompletionResultItem} to a given
     * category.
     * 
     * @param category the symbol category
     * @param item the item to add
     */

    protected void addResultItemToCategory(SymbolCategory category, CompletionResultItem item) {
        // The category must be one of getAvailableCategories; otherwise get returns null and this
        // throws NullPointerException. A later item with the same text, ignoring case, replaces
        // the earlier one.
        m_Results.get(category).put(item.getItemText(), item);
    }

    /**
     * Utility function to replace the list of {@link CompletionResultItem}s for a given
     * category.
     * 
     * @param category the symbol category
     * @param items the new list of items to add
     */

    protected void setResultItems(SymbolCategory category, Collection<CompletionResultItem> items) {
        if (items == null) throw new NullPointerException();

        TreeMap<String, CompletionResultItem> map = m_Results.get(category);
        // Clears the old items first. If items contains duplicate texts, the last one is kept.
        map.clear();

        for (CompletionResultItem item : items) {
            map.put(item.getItemText(), item);
        }
    }

    @Override
    public Collection<CompletionResultItem> getSymbols(SymbolCategory category) {
        // This is a read-only live view, so later additions show through. Unlike getSymbol, an
        // unknown category throws NullPointerException.
        return Collections.unmodifiableCollection(m_Results.get(category).values());
    }

    @Override
    public CompletionResultItem getSymbol(SymbolCategory category, String name) {
        TreeMap<String, CompletionResultItem> items = m_Results.get(category);
        // An unknown category yields null instead of throwing. The name lookup ignores case.
        return (items == null) ? null : items.get(name);
    }

    /**
     * Retrieves the document entity the data is representing.
     */

    public DocumentEntity getEntity() {
        return m_Entity;
    }
    
    /**
     * Symbol categories that are valid for use with qualified attribute paths,
     * that is, items of the form <code>attribute.sub_attribute</code>.
     */
    
    public static final ImmutableSet<SymbolCategory> ATTRIBUTE_CATEGORIES = Sets.immutableEnumSet(
            SymbolCategory.PARAMETER, SymbolCategory.DISTRIBUTION_DOMAIN,
            SymbolCategory.UNIT, SymbolCategory.PORT, SymbolCategory.VARIABLE,
            SymbolCategory.STREAM, SymbolCategory.SELECTOR,
            SymbolCategory.SELECTOR_VALUE);

    /**
     * Finds the single attribute category that contains the given identifier.
     * 
     * @param identifier a simple identifier (no dotted attribute paths or
     *            operators)
     * @return the attribute category if exactly one contains the identifier,
     *         otherwise <code>SymbolCategory.INVALID</code>
     * @see #ATTRIBUTE_CATEGORIES
     */
    
    public SymbolCategory getAttributeCategoryIfUnique(String identifier) {
        // (1) Look up which categories contain the symbol.
        final List<SymbolCategory> categories = getCategoriesContainingName(identifier);
        // This filters the fresh list returned above and leaves the stored maps unchanged.
        categories.retainAll(ATTRIBUTE_CATEGORIES);

        // A name found in two attribute categories, e.g. both PARAMETER and VARIABLE, is ambiguous
        // and gives INVALID, just as no match does.
        return (categories.size() == 1) ? categories.get(0) : SymbolCategory.INVALID;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // ImmutableMap keeps insertion order, so categories print in getAvailableCategories order
        // and items print alphabetically, ignoring case.
        for (Map.Entry<SymbolCategory, TreeMap<String, CompletionResultItem>> entry : m_Results.entrySet()) {
            buf.append("Category " + entry.getKey() + ": ");
            
            String sep = "";
            for (CompletionResultItem item : entry.getValue().values()) {
                buf.append(sep).append(item.getItemText());
                sep = ", ";
            }
            
            buf.append("\n");
        }
        
        return buf.toString();
    }

    /**
     * Retrieves a list of all categories where a name is found. This method is
     * relatively inefficient as it iterates over all categories, and should be
     * used with care.
     * 
     * @return a list containing zero or more symbol categories
     */

    public List<SymbolCategory> getCategoriesContainingName(final String name) {
        List<SymbolCategory> result = Lists.newArrayList();

        for (SymbolCategory category : m_Results.keySet()) {
            CompletionResultItem item = getSymbol(category, name);
            if (item != null) {
                result.add(category);
            }
        }

        return result;
    }
}
