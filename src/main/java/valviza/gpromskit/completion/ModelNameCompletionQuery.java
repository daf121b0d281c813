package valviza.gpromskit.completion;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import valviza.commonkit.completion.AbstractCompletionQuery;
import valviza.commonkit.completion.CompletionResult;
import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.util.ResolutionChecker;
import valviza.util.ServiceLocator;

/** Encapsulates a completion query of a given name, returning completion results
 * for all model names starting with that name, subject to resolution.
 *
 */
public class ModelNameCompletionQuery extends AbstractCompletionQuery
{
   /** The head of the resolution tree. */
   private final Project m_Project;

   /** Constructor.
    * @param project The project in whose name space completions are desired.
    */
   public ModelNameCompletionQuery(Project project) {
      m_Project = project;
   }

   /** Query for completions after a given offset in a document.
    * @param component The component within which to carry out the query.
    * @param offset  The offset in the string from which completions are requested.
    * @return The completions available after the given offset. Never null.
    */
   @Override
   public CompletionResult query(JTextComponent component, int offset)
   {
      String prefix;
      try {
         // Everything from the document start up to the caret is taken as the prefix.
         prefix = component.getText(0, offset);
      }
      catch (final BadLocationException blx) {
         // The checked exception is rethrown unchecked, so an offset outside the text fails the
         // query.
         throw new RuntimeException(blx);
      }
      // The prefix is lowercased here and compared with lowercased model names, so matching
      // ignores case.
      return getModelNamesStartingWith(component, prefix.toLowerCase());
   }

   /** Query for completions after a given offset in a document.
    * @param doc The document being edited.
    * @param offset  The offset in the string from which completions are requested.
    * @return The completions available after the given offset. Never null.
    */
   @Override
   public CompletionResult query(Document doc, int offset)
   {
      // Only the component-based query is supported; this overload and the string overload always
      // throw.
      throw new UnsupportedOperationException();
   }

   /** Query for completions after a given offset in a string, and an optional word to be replaced.
    * @param str  The string being edited.
    * @param offset  The offset in the string from which completions are requested.
    * @return The completions available after the given offset. Never null.
    */
   @Override
   public CompletionResult query(String str, int offset)
   {
      throw new UnsupportedOperationException();
   }

   /** Returns a CompletionResult with models that start with the specified string
    * @param comp Component for which to produce the completion result.
    * @param prefix Current user entered string.
    * @return The references to the available models.
    */
   private CompletionResult getModelNamesStartingWith(JTextComponent comp, final String prefix)
   {
      // Get all models resolved.
      final List<ModelEntity> referencedModels = ServiceLocator.get(Session.class).getMatchingDescendants(ModelEntity.class,
         Predicates.and(new ResolutionChecker(m_Project),
         new Predicate<ModelEntity>()
         {
            @Override
            public boolean apply(ModelEntity model)
            {
               return model.getName().toLowerCase().startsWith(prefix);
            }
         }));
      // Construct the results.
      final List<CompletionResultItem> results = new ArrayList<>();
      // Only models resolvable from m_Project whose lowercased name starts with the prefix reach
      // here. Predicates.and tests resolution first and short-circuits.
      for(final ModelEntity model : referencedModels) {
         // Each item shows the model name as both its short and its long info.
         results.add(new AbstractResultItem(model.getName(), SymbolCategory.MODEL_TYPE)
         {
            @Override
            public String getLongInfoText(Project project) {
               return getItemText();
            }

            @Override
            public String getShortInfoText() {
               return getItemText();
            }
         });
      }
      // The values 0 and prefix.length() span all the text before the caret.
      return new CompletionResult(comp, "", results, 0, prefix.length());
   }


   /** Return the head of the resolution tree.
    * @return  The project in whose name space completions are sought.
    */
   @Override
   public Project getResolveHead() {
      return m_Project;
   }
}
