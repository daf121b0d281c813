package valviza.gpromskit.completion;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;

/** Provides completion symbols from the grain entities within a given group.
 *
 */
public class GrainSymbols implements Symbols
{
   /**
    * Grains are the only category these symbols provide, in every context.
    */
   private static final ImmutableSet<SymbolCategory> CATEGORIES = ImmutableSet.of(SymbolCategory.GRAIN);

   /** The group for which the grains wanted are those immediate children of this group. */
   private final Group m_Group;

   /**
    * Constructor.
    * @param group The group for which the grains wanted are those immediate children of this group.
    */
   public GrainSymbols(Group group) {
      m_Group = group;
   }

   /** A completion result item for a grain. */
   private static class GrainResultItem extends AbstractResultItem {

      /**
       * Constructor.
       * @param grainName The name of the grain being represented.
       */
      public GrainResultItem(String grainName) {
         super(grainName, SymbolCategory.GRAIN);
      }

      /** Return short information about the reference. Called in all
       * contexts (as the user moves onto the selection).
       * @return Short information.
       */
      @Override
      public String getShortInfoText() {
         // Both the short and the long info text are just the grain name.
         return getItemText();
      }

      /** Return long information about the reference, which is the grain name.
       * @param project Project relative to which the reference is to be resolved.
       */
      @Override
      public String getLongInfoText(Project project) {
         return getItemText();
      }
   }

   /** Return the symbols for the specified category.
    * @param category The category corresponding to the symbols required. Not null.
    * @return All of the symbols within the provided category. Never null.
    * @throws IndexOutOfBoundsException If the category is not the grain category.
    */
   @Override
   public Collection<CompletionResultItem> getSymbols(SymbolCategory category) {
      // Any other category throws rather than returning an empty collection, so callers should
      // check getAvailableCategories first.
      if(category != SymbolCategory.GRAIN)
         throw new IndexOutOfBoundsException();
      // A fresh list is built on every call from the group's current immediate children.
      final List<CompletionResultItem> result = Lists.newArrayList();
      for(final Grain grain : m_Group.getChildren()) {
         result.add(new GrainResultItem(grain.getName()));
      }
      return result;
   }

   /** Return a symbol by name, in a particular category.
    * @param category The category in which to look for the symbol.
    * @param name The name of the symbol.
    * @return The symbol, otherwise null if no such symbol exists.
    */
   @Override
   public CompletionResultItem getSymbol(SymbolCategory category, String name) {
      // This throws for non-grain categories too. Names match ignoring case, the first match wins,
      // and the search is linear in the number of children.
      final Collection<CompletionResultItem> symbols = getSymbols(category);
      for(final CompletionResultItem item : symbols) {
         if(item.getItemText().equalsIgnoreCase(name))
            return item;
      }
      return null;
   }

   /** Return a set containing the categories provided by these symbols.
    * @return The categories in this symbol collection.
    */
   @Override
   public Set<SymbolCategory> getAvailableCategories() {
      return CATEGORIES;
   }

   /** Return a set containing the available categories in the provided context.
    * @param context The context for which categories are wanted.
    * @return The categories valid in the provided context.
    */
   @Override
   public Set<SymbolCategory> getCategoriesForContext(GpromsCompletionContext context, boolean previousCharacterWasIdentifier) {
      // The context and the previous character are ignored.
      return CATEGORIES;
   }
}
