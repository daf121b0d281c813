package valviza.commonkit.completion;

import com.google.common.base.Supplier;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.ListCellRenderer;

/**
 * A centralised registry of {@link ListCellRenderer} instances each intended to handle
 * auto completion for a discrete set of {@link SymbolCategory}.
 * 
 */
public class CompletionCellRendererFactory {

    /**
     * A shared static map with no synchronisation; it holds one supplier per category.
     */
    private static Map<SymbolCategory, Supplier<ListCellRenderer>> s_Suppliers = Maps.newHashMap();

    /**
     * Registers the given renderer supplier with the factory for the specified category.
     * @param type
     * @param supplier 
     */
    public static void register(SymbolCategory type, Supplier<ListCellRenderer> supplier) {
        // Registering a category again replaces its earlier supplier.
        s_Suppliers.put(type, supplier);
    }

    /**
     * Empties the registry.
     */
    public static void unregisterAll() {
        s_Suppliers.clear();
    }

    /**
     * Creates a {@link ListCellRenderer} from the registry, if available.
     * @param category
     * @return ListCellRenderer for the category.
     * @throws IllegalArgumentException if a renderer cannot be found.
     */
    public static ListCellRenderer createFrom(SymbolCategory category) {
        if (canCreate(category)) {
            // The supplier decides whether each call gets a new renderer. A null supplier passes
            // canCreate and throws NullPointerException here.
            return s_Suppliers.get(category).get();
        }
        // Thrown without a message for categories that have no registered supplier.
        throw new IllegalArgumentException();
    }

    /**
     * Returns true if a {@link ListCellRenderer} is available for the {@link SymbolCategory} given.
     * @param category
     * @return true if {@link #createFrom} can be called.
     */
    public static boolean canCreate(SymbolCategory category) {
        return s_Suppliers.containsKey(category);
    }
    
}
