/*
 * Builds completion symbols for a task document. It parses the document with the "taskElements"
 * rule, then runs a local SymbolFinder subclass once for parameter declarations and once for
 * variable declarations. Each match is stored as an AttributeResultItem under PARAMETER or
 * VARIABLE. getCategoriesForContext then tells the completion engine which of these categories fit
 * a given editing context.
 */
package valviza.gpromskit.completion;

import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.Set;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.Project;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsParser;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.util.Debug;

public class TaskSymbols extends AbstractSymbols {
    /** Categories that the task can provide */
    private static final ImmutableSet<SymbolCategory> CATEGORIES = ImmutableSet.of(SymbolCategory.PARAMETER,
        SymbolCategory.VARIABLE);
    /**
     * Only parameters are offered inside an array index.
     */
    private static final ImmutableSet<SymbolCategory> ARRAY_EXPRESSION_SECTIONS = ImmutableSet.of(
        SymbolCategory.PARAMETER);

    /**
     * A description matching one of these names (case-insensitively) is shown as is, and any other
     * description is treated as a model type.
     */
    public static final String[] PRIMITIVE_PARAMETER_TYPES = {
    	 "INTEGER",
    	 "LOGICAL",
    	 "REAL",
    	 "INTEGER_EXPRESSION",
    	 "LOGICAL_EXPRESSION",
    	 "REAL_EXPRESSION"
    };

	public static TaskSymbols getSymbolsFor(DocumentEntity entity, Project resolveHead) {
      ASTWithOffset ast = parseTaskDeclarations(entity);
      return new TaskSymbols(resolveHead, entity, ast);
    }

    /**
     * Create a new instance.
     *
     * @param resolveHead an {@link Project}; not used by this implementation.
     */
    public TaskSymbols(Project resolveHead, DocumentEntity taskEntity, ASTWithOffset ast) {
		super(taskEntity);
		
    	// A null AST leaves every category empty without failing construction.
    	if( ast != null ) {
    		populateResults(ast);
    	}
	}


    /**
     * Do the static parsing work for the task.
     *
     * @param gpromsDocument
     *            The task to parse.
     */
    public static ASTWithOffset parseTaskDeclarations(DocumentEntity gpromsDocument) {
      GpromsParser parser = ASTUtils.invokeGpromsParse("taskElements", gpromsDocument.getReader());

      return parser.getAST();
    }

    /**
     * Canonical route to populate the completion results for our TASK retriever.
     */
    private void populateResults(ASTWithOffset ast) {
      // The same local class serves both passes, and the category it files results under is fixed
      // per instance.
      final class ElementFinder extends SymbolFinder {			
    	private final SymbolCategory m_Category;

		public ElementFinder(SymbolCategory category) {
			m_Category = category;
		}

		@Override
		protected void processNode(AccessControl ack, String identifier, String typeName, String info, int startInfo,
				int endInfo) {
			
			// The check upper-cases the info, so "Real" matches REAL and stays unchanged, while
			// "Tank" becomes "MODEL Tank".
			if( !Arrays.asList(PRIMITIVE_PARAMETER_TYPES).contains(info.toUpperCase()) ) {
				info = "MODEL " + info;
			}
			AttributeResultItem simpResult = new AttributeResultItem(ack, identifier, typeName, 
					m_Category, info, TaskSymbols.this);			
					// Records the description range so the item can point back to its
					// documentation in the source.
					simpResult.setDocInfo(startInfo,endInfo);
			TaskSymbols.this.addResultItemToCategory(m_Category, simpResult);
			
		}
    	
      };

      // -- Parameters ----------------------------------------------------------------------------
      ElementFinder finder = new ElementFinder(SymbolCategory.PARAMETER);
      // Parameters are collected before variables, and each pass adds only to its own category.
      finder.findAll(getEntity(), ast,  GpromsTokenTypes.KW_parameter);
      // -- Variables -----------------------------------------------------------------------------
      finder = new ElementFinder(SymbolCategory.VARIABLE);
      finder.findAll(getEntity(), ast,  GpromsTokenTypes.KW_variable);
	}

	@Override
    public Set<SymbolCategory> getAvailableCategories() {
      return CATEGORIES;
    }

	@Override
    public Set<SymbolCategory> getCategoriesForContext(GpromsCompletionContext context, boolean previousCharacterWasIdentifier) {
      Set<SymbolCategory> validCategories;

      switch(context) {
        // General, AS, OF and PATH contexts offer both parameters and variables.
        case GENERAL: case AS: case OF: case PATH:
          validCategories = CATEGORIES;
          break;

        case ARRAY_INDEX:
          validCategories = ARRAY_EXPRESSION_SECTIONS;
          break;

        // An unrecognised context logs a warning and yields an empty immutable set rather than
        // null.
        default:
          Debug.warn("Unknown completion context.");
          validCategories = ImmutableSet.of();
          break;
      }

      return validCategories;
    }

}
