package valviza.gpromskit.completion;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.io.Reader;
import java.util.Set;

import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.Project;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.EntityInfo;
import valviza.gpparser.GpromsParser;
import valviza.gpparser.LanguageConstants;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.models.solutionparameters.ExecutionOptions;
import valviza.util.Debug;

/**
 * Completion symbols parsed from a model document: declared domains, units, ports, parameters,
 * variables, streams and selectors, plus the fixed keywords and one initialisation procedure
 * entry.
 */
public class ModelSymbols extends AbstractSymbols {

    /**
     * Item text of the single initialisation procedure entry added for every parsed model.
     */
    public static final String INITIALISATION_PROCEDURE_ID = "INITIALISATION_PROCEDURE";
    public static final String INITIALISATION_PROCEDURE_DEFAULT_VALUE = "DEFAULT";

    /** A set of the categories available to this set of symbols. */
    private static final ImmutableSet<SymbolCategory> CATEGORIES =
        Sets.immutableEnumSet(SymbolCategory.KEYWORD,
            SymbolCategory.PARAMETER, SymbolCategory.DISTRIBUTION_DOMAIN,
            SymbolCategory.UNIT,
        SymbolCategory.PORT, SymbolCategory.VARIABLE,
            SymbolCategory.STREAM, SymbolCategory.SELECTOR,
            SymbolCategory.SELECTOR_VALUE,
        SymbolCategory.INITIALISATION_PROCEDURE);

    /** A set of the categories available to this set of symbols in declarative sections. */
    public static final ImmutableSet<SymbolCategory> DECLARATIVE_SECTIONS =
        Sets.immutableEnumSet(SymbolCategory.PARAMETER,
        SymbolCategory.DISTRIBUTION_DOMAIN,
            SymbolCategory.UNIT, SymbolCategory.PORT,
            SymbolCategory.VARIABLE, SymbolCategory.STREAM,
            SymbolCategory.SELECTOR, SymbolCategory.SELECTOR_VALUE);

    /** A set of the categories available to this set of symbols in array expressions. */
    public static final ImmutableSet<SymbolCategory> ARRAY_EXPRESSION_SECTIONS =
        Sets.immutableEnumSet(SymbolCategory.PARAMETER,
        SymbolCategory.UNIT, SymbolCategory.PORT);

    /** The categories available to parameters only. */
    public static final ImmutableSet<SymbolCategory> PARAMETER_SECTION =
        ImmutableSet.of(SymbolCategory.PARAMETER);

    /**
     * Built once at class load and shared by every instance. Collections2.transform gives a lazy
     * view, and copyOf materialises it so each keyword item is created only once. The order
     * follows the addAll sequence, and a name present in several lists appears more than once.
     */
    private static final ImmutableList<CompletionResultItem> GPROMS_KEYWORDS =
        ImmutableList.copyOf(
            Collections2.transform(
                ImmutableList.
                    <String>builder().
                    addAll(LanguageConstants.LANGUAGE_CONSTRUCTS).
                    addAll(LanguageConstants.SECTION_DESCRIPTORS).
                    addAll(LanguageConstants.CONNECTORS).
                    addAll(LanguageConstants.FUNCTIONS).
                    addAll(LanguageConstants.OTHER).
                    addAll(LanguageConstants.ATTRIBUTES).
                    addAll(ExecutionOptions.allNames()).
                    build(),
                new Function<String, CompletionResultItem>() {
                    @Override
                    public CompletionResultItem apply(String s) {
                        // All keyword kinds, including execution option names, share the KEYWORD
                        // category.
                        return new KeywordResultItem(s, SymbolCategory.KEYWORD);
                    }
                }
            ));

    /** Pseudo-type name to be used in resolution of input stream and output stream objects in models. */
    private static final String STREAM_PSEUDO_TYPE = "STREAM";

    /** Visitor subclass that creates the completion results for the provided AST in a given category. */
    private class AttributeResultItemCreator extends SymbolFinder {

        /** The category. */
        private final SymbolCategory m_Category;

        /**
         * Constructor.
         * @param category The category being found.
         */
        public AttributeResultItemCreator(SymbolCategory category) {
            m_Category = category;
        }

        /** Process the node.
         * @param identifier  The name of the node.
         * @param typeName  The name of the type.
         * @param info The short information.
         * @param startInfo The start of the information section.
         * @param endInfo   The end of the information section.
         */
        @Override
        protected void processNode(AccessControl ack, String identifier, String typeName, String info, int startInfo, int endInfo) {
            // The same creator is reused for domains, units and ports; the category given to the
            // constructor decides where each item goes.
            final AttributeResultItem item = new AttributeResultItem(ack, identifier, typeName, m_Category, info, ModelSymbols.this);
            item.setDocInfo(startInfo, endInfo);
            addResultItemToCategory(m_Category, item);
        }
    }

    /** Visitor subclass that creates the completion results for the provided AST to PARAMETERs  and VARIABLES. */
    private class ParameterAndVariableItemCreator extends SymbolFinder {
        /** The category.*/
        private SymbolCategory m_SymbolCategory;

        /** Constructor
         * @param sc the type of category
         */
        ParameterAndVariableItemCreator(SymbolCategory sc) {
            // Only PARAMETER or VARIABLE is accepted; anything else throws
            // IllegalArgumentException at construction.
            Preconditions.checkArgument(sc.equals(SymbolCategory.PARAMETER) || sc.equals(SymbolCategory.VARIABLE));
            m_SymbolCategory = sc;
        }
        /** Process the node.
         * @param identifier  The name of the node.
         * @param typeName  The name of the type.
         * @param info The short information.
         * @param startInfo The start of the information section.
         * @param endInfo   The end of the information section.
         */
        @Override
        protected void processNode(AccessControl ack, String identifier, String typeName, String info, int startInfo, int endInfo) {
            // ParameterOrVariableResultItem extends the long info with details of the resolved
            // variable type.
            final AttributeResultItem item = new ParameterOrVariableResultItem(ack, identifier, typeName, m_SymbolCategory, info, ModelSymbols.this);
            item.setDocInfo(startInfo, endInfo);
            addResultItemToCategory(m_SymbolCategory, item);
        }
    }

    /** Visitor subclass that creates the completion results for the provided AST to STREAMS (i.e. input and output stream declarators. */
    private class StreamItemCreator extends StreamFinder {
        @Override
        protected void processNode(AccessControl ack, String identifier, String info, int startInfo, int endInfo) {
            // Streams have no declared type name, so every stream item uses STREAM as its type.
            final AttributeResultItem item = new AttributeResultItem(ack, identifier, STREAM_PSEUDO_TYPE, SymbolCategory.STREAM, info, ModelSymbols.this);
            item.setDocInfo(startInfo, endInfo);
            addResultItemToCategory(SymbolCategory.STREAM, item);
        }
    }
    /** Class that creates result items for selectors and selector values within SELECTOR/EXCLUSIVE blocks. */
    private class SelectorItemCreator extends SelectorFinder {

        /** Process the selector node.
         * @param name  The name of the node.
         * @param info The information about the node.
         * @param startInfo The start of the information section.
         * @param endInfo   The end of the information section.
         */
        @Override
        protected void processSelectorNode(AccessControl ack, String name, String info, int startInfo, int endInfo) {
            // Selectors use the SELECTOR section name as their type.
            final AttributeResultItem item = new AttributeResultItem(ack, name, EntityInfo.ModelSectionNames.SELECTOR.toString(), SymbolCategory.SELECTOR, info, ModelSymbols.this);
            item.setDocInfo(startInfo, endInfo);
            addResultItemToCategory(SymbolCategory.SELECTOR, item);
        }

        /** Process the selector value node.
         * @param name  The name of the node.
         * @param startInfo The start of the information section.
         * @param endInfo   The end of the information section.
         */
        @Override
        protected void processSelectorValueNode(AccessControl ack, String name, int startInfo, int endInfo) {
            // Selector values use their category name as type and their own name as info.
            final AttributeResultItem item = new AttributeResultItem(ack, name, SymbolCategory.SELECTOR_VALUE.toString(), SymbolCategory.SELECTOR_VALUE, name, ModelSymbols.this);
            item.setDocInfo(startInfo, endInfo);
            addResultItemToCategory(SymbolCategory.SELECTOR_VALUE, item);
        }
    }

    // ToDo  For the IP procedure, a proper implementation of interface CompletionResultItem could be introduced;
    // for the moment a specialisation of AbstractResultItem is simply added to the results.
    private class InitialisationProcedureItemCreator {
        /**
         * Specialisation of AbstractResultItem, for the initialisation procedure.
         */
        private class InitialisationProcedureResultItem extends AbstractResultItem {
            /**
             * Constructor.
             * @param text     The text being represented.
             * @param category The category of symbol. This is often useful in completion classification/presentation.
             */
            public InitialisationProcedureResultItem(String text, SymbolCategory category) {
                super(text, category);
            }

            @Override
            public String getItemText() {
                return super.getItemText();
            }

            /** Return long information about the reference. There is none, so this is null.
             * @param project Project relative to which the reference is to be resolved.
             */
            @Override
            public String getLongInfoText(Project project) {
                return null;
            }

            /** Return short information about the reference. Called in all
             * contexts (as the user moves onto the selection).
             * @return Short information.
             */
            @Override
            public String getShortInfoText() {
                return "InitialisationProcedure";
            }
        }

        /**
         * Create the InitialisationProcedure ResultItem.
         */
        private void createResultItems() {
            createIPItem();
        }

        /**
         * Create the result item.
         */
        private void createIPItem() {
            // This is added whenever results are populated, so every parsed model offers exactly
            // one INITIALISATION_PROCEDURE entry.
            addResultItemToCategory(SymbolCategory.INITIALISATION_PROCEDURE,
                    new InitialisationProcedureResultItem(
                            ModelSymbols.INITIALISATION_PROCEDURE_ID,
                            SymbolCategory.INITIALISATION_PROCEDURE));
        }
    }

    /** Construct from a model entity by parsing its declarations.
     * @param entity    The entity being analysed for reference information.
     */
    static ModelSymbols createFrom(DocumentEntity entity) {
        // The document is parsed again on each call.
        final ASTWithOffset ast = parseEntity(entity.getReader());
        return new ModelSymbols(entity, ast);
    }

    /** Constructor. Construct from a different document, which may not be the document being analysed in this step.
     * @param doc   The not necessarily the document being analysed for various CompletionResultItems.
     * @param ast   The pre-parsed model, or null.
     */
    @VisibleForTesting
    public ModelSymbols(DocumentEntity doc, ASTWithOffset ast) {
        super(doc);
        // With a null AST, no declared names are collected; only the keywords below are set.
        if(null != ast)
            populateResults(doc, ast);
        // Keywords are set after parsing, so they are present whether or not an AST was given.
        setResultItems(SymbolCategory.KEYWORD, GPROMS_KEYWORDS);
    }

    /** Populate the results for the contents of the provided AST.
     * @param doc   The document being analysed for symbols.
     * @param ast   The parsed model.
     */
    private void populateResults(DocumentEntity doc, ASTWithOffset ast) {
        SymbolFinder visitor = new AttributeResultItemCreator(SymbolCategory.DISTRIBUTION_DOMAIN);
        // The numbers are parser token types, one per kind of declaration. Each pass adds only to
        // its own category.
        visitor.findAll(doc, ast, GpromsTokenTypes.KW_distribution_domain);
        visitor = new AttributeResultItemCreator(SymbolCategory.UNIT);
        visitor.findAll(doc, ast, GpromsTokenTypes.KW_unit);
        visitor = new AttributeResultItemCreator(SymbolCategory.PORT);
        visitor.findAll(doc, ast, GpromsTokenTypes.KW_port);
        new ParameterAndVariableItemCreator(SymbolCategory.PARAMETER).findAll(doc, ast, GpromsTokenTypes.KW_parameter);
        new ParameterAndVariableItemCreator(SymbolCategory.VARIABLE).findAll(doc, ast, GpromsTokenTypes.KW_variable);
        StreamFinder streamVisitor = new StreamItemCreator();
        streamVisitor.findAll(doc, ast);
        SelectorFinder selectorFinder = new SelectorItemCreator();
        selectorFinder.findAll(doc, ast);
        InitialisationProcedureItemCreator ipCreator = new InitialisationProcedureItemCreator();
        ipCreator.createResultItems();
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
        Set<SymbolCategory> categories;
        // A null context makes this switch throw NullPointerException.
        switch (context) {
            case GENERAL:
                // In GENERAL context, keywords and the initialisation procedure are offered only
                // right after identifier characters; otherwise only declared names are offered.
                categories = previousCharacterWasIdentifier ? CATEGORIES : DECLARATIVE_SECTIONS;
                break;
            case AS:
            case OF:
            case PATH:
                // After AS, after OF, or within a path, only declared names apply.
                categories = DECLARATIVE_SECTIONS;
                break;
            case ARRAY_INDEX:
                // Array indices may name only parameters, units and ports.
                categories = ARRAY_EXPRESSION_SECTIONS;
                break;
            default:
                // Unknown contexts offer nothing instead of failing.
                Debug.warn("Unknown completion context.");
                categories = ImmutableSet.of();
        }
        return categories;
    }

    /** Parse the provided entity and return the resulting abstract syntax tree.
     * @param reader    A reader over the document to be analysed.
     * @return The parsed entity.
     */
    public static ASTWithOffset parseEntity(Reader reader) {
        final GpromsParser parser = ASTUtils.invokeGpromsParse("modelDeclarations", reader);
        return parser.getAST();
    }

    /** Return whether these completions contain the specified symbol.
     * @param categories The categories to search.
     * @param symbol The symbol to search for.
     * @return True if such a symbol exists. Should only be called with valid categories.
     */
    public boolean containsSymbol(Set<SymbolCategory> categories, String symbol) {
        // Stops at the first category that holds the symbol; an empty set gives false.
        for(final SymbolCategory category : categories) {
            if(null != getSymbol(category, symbol))
                return true;
        }
        return false;
    }
}
