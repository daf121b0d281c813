/*
 * Supplies code-completion candidates for type names in gPROMS declarations. The static factories
 * look at the syntax-tree sibling just before the cursor to choose a TypeCategory and three string
 * lists: entity names, distribution keywords and builtin type names. getSymbols then wraps those
 * strings in result items for whichever category is requested. Entity items resolve their grain on
 * demand through a weakly held project, so tooltips and navigation lose entity details once that
 * project is collected. Entity names are gathered from the Session service once, at construction,
 * and are not refreshed afterwards.
 */
package valviza.gpromskit.completion;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import valviza.commonkit.completion.CompletionQuery;
import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.gPROMS.IMajorEntity;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsTokenUtils;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.models.AbstractMajorEntity;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.StreamTypeEntity;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.util.ResolutionChecker;
import valviza.util.HtmlUtils;
import valviza.util.IntegerRange;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;

/**
 * {@link Symbols} provider for type names in gPROMS declarations: entity types
 * resolvable from the current project, builtin types and distribution keywords.
 */
public final class TypeSymbols implements Symbols {

    /**
     * Enumeration describing the type of entity we are looking for.
     */
    private enum TypeCategory {
        /**
         * PRIMITIVE and TASK_VARIABLE keep the defaults below: no grain class and the display name
         * "Primitive Type".
         */
        PRIMITIVE(SymbolCategory.PRIMITIVE_TYPE),
        MODEL(SymbolCategory.MODEL_TYPE) {
            @Override
            Class<? extends Grain> getGrainClass() {
                return ModelEntity.class;}

            @Override
            String getName() {
                return "Model";
            }
        },
        CONNECTION_TYPE(SymbolCategory.CONNECTION_TYPE) {
            @Override
            Class<? extends Grain> getGrainClass() {
                return ConnectionTypeEntity.class;}

            @Override
            String getName() {
                return "Connection Type";
            }
        },
        VARIABLE_TYPE(SymbolCategory.VARIABLE_TYPE) {
            @Override
            Class<? extends Grain> getGrainClass() {
                return VariableTypeEntity.class;}

            @Override
            String getName() {
                return "Variable Type";
            }
        },
        STREAM_TYPE(SymbolCategory.STREAM_TYPE) {
            @Override
            Class<? extends Grain> getGrainClass() {
                return StreamTypeEntity.class;}

            @Override
            String getName() {
                return "Stream Type";
            }
        },

        /**
         * Inherits the null grain class, so entity items in this category never resolve a grain,
         * and its display name is "Primitive Type".
         */
        TASK_VARIABLE(SymbolCategory.TASK_VARIABLE_TYPE);

        private SymbolCategory m_Category;
        
        /**
         * A null class makes resolveGrain return null before it reads the project, so tooltips
         * carry no entity details and navigation has no parent entity.
         */
        Class<? extends Grain> getGrainClass() { return null;}
        String getName() { return "Primitive Type";}

        TypeCategory(SymbolCategory category) { m_Category = category; }
        
        public SymbolCategory getCategory() { return m_Category; }
    }

    /**
     * Enumeration of builtin parameter types
     */
    public static enum ParameterType {
        FOREIGN_OBJECT,
        INTEGER,
        LOGICAL,
        ORDERED_SET,
        REAL,
        VALUE_TYPE;

        /**
         * Resolve allowing for case mismatch.
         * @return The specified ParameterType, if known.
         *   Otherwise {@link VALUE_TYPE} if {@code name} is
         *   a valid identifier, or {@code null} otherwise.
         */
        public static ParameterType fromString(String name) {
            // Matching against constant names ignores case, so "real" yields REAL and "value_type"
            // yields VALUE_TYPE.
            for (ParameterType type : values()) {
                if (type.name().equalsIgnoreCase(name)) return type;
            }
            // Any other non-keyword identifier is taken to be a user-defined value type:
            // "Pressure" gives VALUE_TYPE, while "1abc" or a keyword gives null.
            if (StringUtils.isValidIdentifierAfterTrim(name) && !GpromsTokenUtils.isKeyword(name))
                return VALUE_TYPE;
            else
                return null;
        }
    }

    /**
     * Holder for type information.
     */
    public static final class ParameterTypeInfo {
        @Nullable
        public final ParameterType parameterType;
        public final String typeName;

        public ParameterTypeInfo(String typeName) {
            // parameterType is computed before the null check on typeName, and it is null when the
            // name is neither a builtin nor a valid non-keyword identifier.
            this.parameterType = ParameterType.fromString(typeName);
            this.typeName = Preconditions.checkNotNull(typeName);
        }
    }

    /**
     * VALUE_TYPE is left out because it stands for user-named types rather than a literal keyword;
     * this list is offered only after a MODEL "parameter" token.
     */
    private static final String[] PRIMITIVE_TYPES = new String[] {
        ParameterType.FOREIGN_OBJECT.name(),
        ParameterType.INTEGER.name(),
        ParameterType.LOGICAL.name(),
        ParameterType.ORDERED_SET.name(),
        ParameterType.REAL.name()};

    /**
     * Builtin type names for TASK parameters; these are passed to the constructor as keyword
     * suggestions, so they surface as DistributionResultItem entries.
     */
    private static final String[] TASK_PARAMETER_PRIMITIVE_TYPES = new String[] {
            "MODEL",
            "INTEGER",
            "LOGICAL",
            "REAL",
            "INTEGER_EXPRESSION",
            "LOGICAL_EXPRESSION",
            "REAL_EXPRESSION"
        };
    private static final String[] TASK_VARIABLE_PRIMITIVE_TYPES = new String[] {
        "INTEGER",
        "LOGICAL",
        "REAL"
    };

    /**
     * Offered only when the completion context is AS.
     */
    private static final String[] DISTRIBUTION_KEYWORDS = new String[] {
        "ARRAY", 
        "DISTRIBUTION"
    };

    /**
     * A shared empty array lets the loops in getSymbols run zero times instead of needing null
     * checks.
     */
    private static final String[] NO_KEYWORDS = new String[0];

    /**
     * The arrays below are stored without copying, so the shared static arrays handed in by the
     * factories must not be modified.
     */
    private final String[] m_Suggestions;
    private final TypeCategory m_DeclSection;
    /**
     * Each entry becomes a DistributionResultItem in the KEYWORD category; m_KeytypeSuggestions
     * entries follow them as BuiltinTypeResultItem.
     */
    private final String[] m_KeywordSuggestions;
    private final String[] m_KeytypeSuggestions;
    /**
     * The project is held weakly so the provider does not keep it alive; once it is collected,
     * resolveGrain returns null.
     */
    private final WeakReference<Project> m_ResolveHead;

    /**
     * Used for every keyword suggestion, so its short info is just the keyword text.
     */
    private static final class DistributionResultItem extends KeywordResultItem {
        public DistributionResultItem(String text) {
            super(text, SymbolCategory.DISTRIBUTION);
        }

        @Override
        public String getShortInfoText() {
            return getItemText();
        }
    }

    private static final class BuiltinTypeResultItem extends KeywordResultItem {
        public BuiltinTypeResultItem(String text) {
            super(text, SymbolCategory.PRIMITIVE_TYPE);
        }

        @Override
        public String getShortInfoText() {
            return "Builtin Type: " + getItemText();
        }

        @Override
        public String getLongInfoText(Project project) {
            return getShortInfoText();
        }
    }

    /**
     * A non-static inner class, so that each item reads m_DeclSection and m_ResolveHead of the
     * provider that created it.
     */
    private final class EntityTypeResultItem extends AbstractResultItem implements CompletionQuery.NavigableResultItem  {

        public EntityTypeResultItem(String text) {
            super(text, m_DeclSection.getCategory());
        }

        @Override
        public String getShortInfoText() {
            return m_DeclSection.getName() + ": " + getItemText();
        }

        @Override
        public String getLongInfoText(Project project) {
            // For a variable type "Pressure" with default 1, bounds 0 and 10 and unit "bar", the
            // tip reads "VARIABLE TYPE:<br>Pressure  (1 : 0 : 10), units: bar", followed by the
            // description if one exists.
            Grain grain = resolveGrain();
            final StringBuilder tip = new StringBuilder("<html>");
            tip.append(m_DeclSection.getName().toUpperCase()).append(":<br>").append(getItemText());
            if (m_DeclSection == TypeCategory.VARIABLE_TYPE && grain instanceof VariableTypeEntity) {
                final VariableTypeEntity var = (VariableTypeEntity)grain;
                final String units = var.getUomSymbol();
                tip.append("  (" + var.getDefaultValue() + " : " + var.getLowerBound() + " : " +
                        var.getUpperBound() + ")" + (units.length() > 0 ? ", units: " + units : ""));
            }
            // For stream types, the server object's string form is appended only when the entity
            // has one.
            if (m_DeclSection == TypeCategory.STREAM_TYPE && grain instanceof StreamTypeEntity) {
                final StreamTypeEntity ste = (StreamTypeEntity)grain;
                final IMajorEntity so = ste.getServerObject();
                if (so != null) {
                    tip.append(" ").append(so.GetStringRepresentation());
                }
            }
            // Any major entity with a non-empty description gets it below a horizontal rule,
            // formatted as plain text or HTML.
            if (grain instanceof AbstractMajorEntity) {
                final AbstractMajorEntity majEnt = (AbstractMajorEntity)grain;
                final String descript = majEnt.getDescription();
                if (!descript.isEmpty()) {
                    tip.append("<hr>").append(HtmlUtils.formatPlainOrHtmlText(descript));
                }
            }
            tip.append("</html>");
            return tip.toString();  
        }

        @Override
        public String vetoNavigation() { return null;}

        @Override
        public Grain getParentEntity() {
            return resolveGrain();
        }
        
        /**
         * Resolves by name and class on every call, with no caching; it returns null when the
         * category has no grain class or the project has been collected.
         */
        private Grain resolveGrain() {
            final Class<? extends Grain> grainClass = m_DeclSection.getGrainClass();
            if (grainClass == null) {
                    return null;
            }
            final Project project = m_ResolveHead.get();
            if (project == null) {
                return null;
            }
            return GrainReference.resolve(project, getItemText(), grainClass);            
        }

        @Override
        public IntegerRange getDeclarationSegment() { return null; }
        
    }

    /**
     * The designated constructor; the others and all factories funnel through it.
     */
    private TypeSymbols(Project resolveHead, TypeCategory declSection, String[] suggestions, String[] keywordSuggestions, String[] keytypeSuggestions) {
        m_ResolveHead = new WeakReference<>(resolveHead);
        m_Suggestions = suggestions;
        m_DeclSection = declSection;
        m_KeywordSuggestions = keywordSuggestions;
        m_KeytypeSuggestions = keytypeSuggestions;
    }

    /**
     * For declarations that offer no builtin type names.
     */
    private TypeSymbols(Project resolveHead, TypeCategory declSection, String[] suggestions, String[] keywordSuggestions) {
        this(resolveHead, declSection, suggestions, keywordSuggestions, NO_KEYWORDS);
    }

    /**
     * Get a {@link TypeSymbols} instance for the type used on the RHS
     * of parameter or variable entries in a MODEL.
     */
    public static TypeSymbols createForModel(Project resolveHead, ASTWithOffset ast, int documentOffset, GpromsCompletionContext context) {
        // The token just before the cursor selects the category; with no such sibling the factory
        // returns null and no provider is created.
        final ASTWithOffset cur = ASTUtils.findSiblingBeforeOffset(ast, documentOffset);
        if (cur == null)
            return null;

        // Distribution keywords are suggested only in the AS context.
        final String[] keywords = context == GpromsCompletionContext.AS ? DISTRIBUTION_KEYWORDS : NO_KEYWORDS;
        
        // cases are parser token types of the preceding sibling
        switch (cur.getType()) {
        case GpromsTokenTypes.KW_unit :
            return new TypeSymbols(resolveHead, TypeCategory.MODEL, getReferencedEntityNames(resolveHead, ModelEntity.class), keywords);
        case GpromsTokenTypes.KW_stream :
            return new TypeSymbols(resolveHead, TypeCategory.STREAM_TYPE, getReferencedEntityNames(resolveHead, StreamTypeEntity.class), keywords);
        case GpromsTokenTypes.KW_parameter :
            // Only "parameter" also offers the builtin primitive types, alongside variable types.
            return new TypeSymbols(resolveHead, TypeCategory.VARIABLE_TYPE, getReferencedEntityNames(resolveHead, VariableTypeEntity.class), keywords, PRIMITIVE_TYPES);
        case GpromsTokenTypes.KW_variable :
            return new TypeSymbols(resolveHead, TypeCategory.VARIABLE_TYPE, getReferencedEntityNames(resolveHead, VariableTypeEntity.class), keywords);
        case GpromsTokenTypes.KW_port :
            return new TypeSymbols(resolveHead, TypeCategory.CONNECTION_TYPE, getReferencedEntityNames(resolveHead, ConnectionTypeEntity.class), keywords);
        default : return null;
        }
    }

    /**
     * Get a {@link TypeSymbols} instance for the type used on the RHS
     * of model parameter entries in a TASK
     */
    public static TypeSymbols createForModelParameterInTask(Project resolveHead) {
        // A MODEL provider with entity names only, no keywords or builtin types.
        return new TypeSymbols(resolveHead, TypeCategory.MODEL, getReferencedEntityNames(resolveHead, ModelEntity.class), NO_KEYWORDS);
    }

    /**
     * Get a {@link TypeSymbols} instance for the type used on the RHS
     * of parameter or variable entries in a TASK
     */
    public static TypeSymbols createForTask(Project resolveHead, ASTWithOffset ast, int documentOffset, GpromsCompletionContext context) {
        // In a TASK, the entity list is empty, so the declared category yields no items; all
        // suggestions come from the KEYWORD category.
        final ASTWithOffset cur = ASTUtils.findSiblingBeforeOffset(ast, documentOffset);
        if (cur == null)
            return null;
        
        // cases are parser token types of the preceding sibling
        switch (cur.getType()) {
        case GpromsTokenTypes.KW_parameter :
            return new TypeSymbols(resolveHead, TypeCategory.MODEL, NO_KEYWORDS, TASK_PARAMETER_PRIMITIVE_TYPES);
        case GpromsTokenTypes.KW_variable :
            return new TypeSymbols(resolveHead, TypeCategory.TASK_VARIABLE, NO_KEYWORDS, TASK_VARIABLE_PRIMITIVE_TYPES);
        default : return null;
        }
    }
    
    @Override
    public List<CompletionResultItem> getSymbols(SymbolCategory category) {
        final List<CompletionResultItem> items;
        // Any category other than the declared one is treated as KEYWORD; the assert only checks
        // this when assertions are enabled. Items are rebuilt on every call.
        if (category == m_DeclSection.getCategory()) {
            items = new ArrayList<>(m_Suggestions.length);
            for (String suggestion : m_Suggestions) {
                items.add(new EntityTypeResultItem(suggestion));
            }
        } else {
            assert category == SymbolCategory.KEYWORD;
            items = new ArrayList<>(m_KeywordSuggestions.length);
            for (String suggestion : m_KeywordSuggestions) {
                items.add(new DistributionResultItem(suggestion));
            }
            // Builtin type names follow the keyword entries in the returned list.
            for (String name : m_KeytypeSuggestions) {
                items.add(new BuiltinTypeResultItem(name));
            }
        }
        return items;
    }

    @Override
    public CompletionResultItem getSymbol(SymbolCategory category, String name) {
        // A linear, case-insensitive search over a freshly built list; the first match wins and
        // null means no match, so "real" finds "REAL".
        final List<CompletionResultItem> all = getSymbols(category);
        for (CompletionResultItem item : all) {
            if (name.equalsIgnoreCase(item.getItemText())) 
                return item;
        }
        return null;
    }

    @Override
    public Set<SymbolCategory> getCategoriesForContext(GpromsCompletionContext context, boolean previousCharacterWasIdentifier) {
        // Both arguments are ignored, so every context gets the same two categories.
        return getAvailableCategories();
    }

    @Override
    public Set<SymbolCategory> getAvailableCategories() {
        // Always exactly the declared category plus KEYWORD, even when one of them has no
        // suggestions.
        return ImmutableSet.of(m_DeclSection.getCategory(), SymbolCategory.KEYWORD);
    }
    
    private static String[] getReferencedEntityNames(Project proj, Class<? extends Grain> clazz) {
        // Asks the session for descendants of the given class that pass a ResolutionChecker for
        // the project, then copies their names in the order returned, keeping any duplicates.
        final List<? extends Grain> typeList = ServiceLocator.get(Session.class).getMatchingDescendants(clazz, new ResolutionChecker(proj));
        final String[] result = new String[typeList.size()];
        int count = 0;
        for (Grain grain : typeList) {
            result[count ++] = grain.getName();
        }
        return result;
    }

}
