package valviza.gpromskit.completion;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Project;

/**
 * This class represents the results of a completion query through
 * the gPROMS language reserved keywords.
 *
 */
class KeywordResultItem extends AbstractResultItem
{
   /**
    * Constructor.
    * @param text The text being represented.
    * @param category The category of symbol. This is often useful in completion classification/presentation.
    */
   public KeywordResultItem(String text, SymbolCategory category) {
      super(text, category);
   }

   /** Return long information about the reference. Keywords have none, so this is null.
    * @param project Project relative to which the reference is to be resolved.
    */
   @Override
   public String getLongInfoText(Project project)
   {
      // Null signals no long description, so callers must handle it.
      return null;
   }

   /** Return short information about the reference. Called in all
    * contexts (as the user moves onto the selection).
    * @return Short information.
    */
   @Override
   public String getShortInfoText()
   {
      // Every keyword shows this same fixed label, whatever its category.
      return "Keyword";
   }
}
