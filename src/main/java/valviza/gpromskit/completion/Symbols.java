package valviza.gpromskit.completion;

import java.util.Collection;
import java.util.Set;

import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;

/**
 * Interface for retrieving {@link CompletionResultItem}s from a collection of gPROMS entities.
 */
public interface Symbols {


  /**
   * Get a list of all available categories.
   * @return available categories
   */
  public Set<SymbolCategory> getAvailableCategories();

  /**
   * Return the symbol categories that are valid for the given prefix and context.
   * @param context
   *        The current context in the gPROMS file, see {@link GpromsCompletionContext}.
   * @param previousCharacterWasIdentifier
   *        <code>true</code> if the character before the prefix was a character typically used in
   *        identifiers (and therefore likely that we're not just completing a new word).
   * @return categories - <code>null</code> if the context is not recognized, otherwise a
   *         collection of {@link SymbolCategory}s of valid CompletionResultItems
   */
  public Set<SymbolCategory> getCategoriesForContext(GpromsCompletionContext context,
      boolean previousCharacterWasIdentifier);
  

  /**
   * Get all symbols of this type.
   *
   * @param category
   *        The category to retrieve.
   * @return symbols by category - <code>null</code> if the category is not available, otherwise a
   *         collection of all {@link CompletionResultItem}s of the given type
   */
  public Collection<CompletionResultItem> getSymbols(SymbolCategory category);

  /**
   * Return the symbol that matches the exactCompletion
   *
   * @param category
   *        The category of the exactCompletion.
   * @param exactCompletion
   *        The value of the symbol to return
   * @return symbol
   */
  public CompletionResultItem getSymbol(SymbolCategory category, String exactCompletion);

}
