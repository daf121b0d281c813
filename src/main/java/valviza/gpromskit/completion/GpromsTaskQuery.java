package valviza.gpromskit.completion;

import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;

import valviza.commonkit.completion.CompletionResult;
import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Project;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.EntityInfo;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ModelReference;
import valviza.gpromskit.models.TaskEntity;
import valviza.util.Debug;
import valviza.util.StringUtils;

/**
 * Encapsulation of a completion query sourced from a gPROMS task entity.
 *
 */
public class GpromsTaskQuery extends GpromsCompletionQuery {

   /** Document for which completions are being sought. */
   private final TaskEntity m_Task;

   /** The head of the resolution tree. */
   private final Project m_ResolveHead;

   /** If true, parameter completions will be presented upon the MODEL keyword. */
   private boolean m_SuggestParameters;

   /**
    * Constructor.
    * @param task     The document on which completion is carried out.
    * @param resolveHead  The head of the resolution tree.
    */
   public GpromsTaskQuery(TaskEntity task, Project resolveHead) {
      m_Task = task;
      m_ResolveHead = resolveHead;
   }

   /** Query for completions after a given offset in a document, and an optional word
    * to be replaced.
    * @param component  The swing text component.
    * @param doc    The document being edited.
    * @param text       The text of all or some of the document.
    * @param offset     The offset in the text from which completions are requested.
    * @return The completion result. Never null.
    */
   @Override
   protected CompletionResult queryInternal(JTextComponent component, Document doc,
                                            String text, int offset) {
      // Parameters are only offered after 'MODEL' when editing the task's own document.
      m_SuggestParameters = m_Task.getDocument() == doc;
      return super.queryInternal(component, doc, text, offset);
   }

   /** Returns the set of symbols defined by this task. */
   @Override
   protected Symbols getSymbols(GpromsCompletionContext context, int offset) {
      try {
         if(m_SuggestParameters) {
            // Only up to 500 characters before the caret are scanned. For example, offset 800
            // reads characters 300 to 799, and offset 120 reads 0 to 119.
            final int start = Math.max(offset - 500, 0);
            final Segment seg = new Segment();
            m_Task.getText(start, offset - start,  seg);
            final String prev = seg.toString();
            // Check if the preceding text ends with 'model'.
            final String previousText = prev.trim().toUpperCase();
            // Trailing whitespace means the caret follows a finished word, so that last word must
            // itself be MODEL. The trim above strips the whitespace before the check.
            if(!prev.isEmpty() && Character.isWhitespace(prev.charAt(prev.length() - 1))) {
               if(previousText.endsWith("MODEL")) {
                  return TypeSymbols.createForModelParameterInTask(m_ResolveHead);
               }
            }
            else {
               // Otherwise the caret sits inside a partly typed word, so the word before it must
               // be MODEL. For example, "x model fl" splits into X, MODEL, FL. An empty window
               // also ends up here and splits into one element, so it never matches.
               final String[] prevSplit = StringUtils.WHITESPACE.split(previousText);
               if(prevSplit.length > 1 && prevSplit[prevSplit.length - 2].equals("MODEL")) {
                  return TypeSymbols.createForModelParameterInTask(m_ResolveHead);
               }
            }
         }
      }
      catch (final BadLocationException e) {
         // A bad offset only loses the parameter suggestions; completion falls back to the task
         // symbols below.
         Debug.caught(e);
      }
      final ASTWithOffset ast = TaskSymbols.parseTaskDeclarations(m_Task);
      // After AS, type names are offered instead of the names declared in the task.
      if(context == GpromsCompletionContext.AS) {
         return TypeSymbols.createForTask(m_ResolveHead, ast, offset, context);
      }
      else {
         return new TaskSymbols(m_ResolveHead, m_Task, ast);
      }
   }

   /**
    * Return whether the given result item is to be included.
    * This is not a test of whether the item is permissible at the current position of the text cursor.
    * Without overriding this method would return everything global.
    */
   @Override
   public boolean isItemIncluded(CompletionResultItem item) {
      // && binds tighter than ||, so parameters whose short info contains "MODEL " are admitted
      // even when the superclass would reject them. Every admitted item must still be permissible
      // in this task.
      if(item.getCategory() == SymbolCategory.PARAMETER && item.getShortInfoText().toUpperCase().contains("MODEL ")
         || super.isItemIncluded(item))
         return item.isPermissible(m_Task);
      return false;
   }

   /** Return a query that retrieves symbols corresponding to a model section contained within
    * a unit operation.
    * @param ident The identifier of the unit.
    * @return  The query or null if the unit is not found.
    */
   @Override
   public GpromsCompletionQuery resolveInto(String ident) {
      // If ident is a triple consisting of a select expression and some array dimensions
      // then get the path string.
      ident = StringUtils.stripPathElementDimensions(ident);
      final ModelEntity model = resolveUnit(ident);
      // Null tells the caller that the path cannot be followed into a model.
      if(model != null)
         return new GpromsModelQuery(model, m_ResolveHead);
      else
         return null;
   }

   /** Resolve a unit operation to the model that determines its behaviour.
    * @param unitName The unit name to resolve.
    * @return The model, or null if the unit was not found.
    */
   private ModelEntity resolveUnit(String unitName) {
      final ASTWithOffset ast = TaskSymbols.parseTaskDeclarations(m_Task);
      final ASTUtils.FindVisitor visitor = new ASTUtils.FindVisitor();
      // Parser token types matched in sequence; the last one must carry the unit name.
      final int[] matchTypes = new int[] {GpromsTokenTypes.KW_parameter, GpromsTokenTypes.TK_ELEMENT_DECL, GpromsTokenTypes.TK_IDENTIFIER_LIST, GpromsTokenTypes.TX_IDENT};
      // Shallow search for this token type sequence. Only the last node is constrained by text,
      // which must equal the unit name.
      ASTUtils.find(visitor, ast, matchTypes, new String[] {null, null, null, unitName}, ASTUtils.Depth.SHALLOW);
      final ASTWithOffset[] result = visitor.getResult();
      // No match means the unit is not declared in this task.
      if(result == null)
         return null;
      assert result.length == matchTypes.length;
      // The model name comes from the sibling after the third matched node, not from the matched
      // nodes. That sibling must be of type 38, or the unit counts as unresolved.
      final ASTWithOffset paramType = result[2].getNextSibling();
      if(paramType == null)
         return null;
      if(paramType.getType() != GpromsTokenTypes.TX_IDENT)
         return null;
      final String modelName = paramType.getText();
      // Lookup is relative to m_ResolveHead, and resolveModel may still give null.
      final ModelReference ref = ModelReference.createInstance(m_ResolveHead, modelName);
      return ref.resolveModel();
   }

   /** Return the head of the resolution tree.
    * @return  The resolution head.
    */
   @Override
   public Project getResolveHead() {
      return m_ResolveHead;
   }


   /**
    * Patterns used to find parameter parts.
    */
   private static final Pattern s_SectionPatterns[] = new Pattern[EntityInfo.TaskSectionNames.values().length];
   static {
      int i = 0;
      for(final EntityInfo.TaskSectionNames section : EntityInfo.TaskSectionNames.values()) {
         s_SectionPatterns[i++] = Pattern.compile("\\s" + section.toString() + "\\s", Pattern.CASE_INSENSITIVE);
      }
   }
}
