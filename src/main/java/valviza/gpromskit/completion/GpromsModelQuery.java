package valviza.gpromskit.completion;

import com.google.common.base.Preconditions;

import java.util.Collections;

import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.Project;
import valviza.gpparser.ASTWithOffset;
import valviza.gpromskit.models.AbstractMajorEntity;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ModelReference;
import valviza.util.Debug;
import valviza.util.StringUtils;

/**
 * Completion query for gPROMS models and connection types.
 * 
 */
public class GpromsModelQuery extends GpromsCompletionQuery {

    /**
     * The entity to query.
     */
    private final AbstractMajorEntity m_Entity;

    /**
     * The head to query.
     */
    private final Project m_ResolveHead;

    /**
     * Type of parameter STRING, INTEGER, REAL or ORDERED_SET
     */
    private String m_ParameterType;

    /**
     * Static list of the names of the ORDERED_SET functions offered for
     * completion.
     */
    // @formatter:off
    private static final String[] ORDERED_SET_FUNCTIONS = {
        "card",
        "contains()",
        "element()",
        "first",
        "index()",
        "last",
        "subset()"
    };
    // @formatter:on

    /**
     * Constructs GpromsModelQuery which relies on default mechnism for resolving into units and
     * ports.
     * 
     * @param model
     *            The model to use.
     */
    public GpromsModelQuery(BaseModelEntity model) {
        m_Entity = model;
        // The resolve head is the model's own project. Child queries built by resolveInto inherit
        // this head rather than their entity's project.
        m_ResolveHead = m_Entity.getProject();
    }

    /**
     * Constructs GpromsModelQuery which relies on custom mechnism for resolving into units
     * and ports.
     * 
     * @param model
     *            The model to use.
     * @param resolutionHead
     *            The head relative to which units and ports are resolved.
     */
    public GpromsModelQuery(BaseModelEntity model, Project resolutionHead) {
        m_Entity = model;
        m_ResolveHead = resolutionHead;
    }

    /**
     * Constructs GpromsModelQuery which relies on custom mechnism for resolving into units
     * and ports.
     * 
     * @param connectionType
     *            The connection type to use.
     * @param resolutionHead
     *            The head relative to which units and ports are resolved.
     */
    public GpromsModelQuery(ConnectionTypeEntity connectionType, Project resolutionHead) {
        m_Entity = connectionType;
        m_ResolveHead = resolutionHead;
    }

    /**
     * Construct GpromsModelQuery based on a given PARAMETER type. PARAMETERS cannot be resolved
     * to units/connections using the current mechanism.
     * 
     * gPROMS types STRING, INTEGER, REAL cannot be resolved to a model. ORDERED_SET
     * functions as links to another model. 
     * 
     * @param parameterType
     *            The (sub)type of the PARAMETER. 
     */
    public GpromsModelQuery(String parameterType) {
        m_Entity = null;
        m_ResolveHead = null;
        // A parameter-type query has no entity and no head. Only an ORDERED_SET type yields
        // symbols, namely the fixed function list.
        m_ParameterType = parameterType;
    }

    /*
     * Additionally requires the item to be permissible for the entity.
     */
    @Override
    public boolean isItemIncluded(CompletionResultItem item) {
        if (super.isItemIncluded(item)) {
            // Items the base filter rejects are excluded without asking the entity.
            return item.isPermissible(m_Entity);
        } else
            return false;
    }

    /**
     * Returns the symbols of the entity, or the ORDERED_SET functions for an
     * ORDERED_SET parameter query.
     */
    @Override
    protected Symbols getSymbols(GpromsCompletionContext context, int offset) {
        // Handle ORDERED_SET PARAMETER types
        if("ORDERED_SET".equalsIgnoreCase(m_ParameterType))
        	return new FunctionSymbols(ORDERED_SET_FUNCTIONS);
        
        /*
         * Check session.
         */
        if(System.getenv("DISABLE_QUERY_CONNECTION_CHECKS")==null) {
            // These checks run only while DISABLE_QUERY_CONNECTION_CHECKS is absent from the
            // environment. While they run, a query without entity or head, such as a
            // non-ORDERED_SET parameter query, fails here with NullPointerException.
            Preconditions.checkNotNull(m_Entity);
            Preconditions.checkNotNull(m_ResolveHead);
            m_Entity.checkInSession();
        }

        /*
         * Get symbols
         */
        if (m_Entity instanceof BaseModelEntity) {
            // GENERAL, ARRAY_INDEX and PATH share the cached symbols. AUTO reaches default and
            // ends in the warning below.
            switch (context) {
            case GENERAL:
            case ARRAY_INDEX:
            case PATH:
                return CachedModelSymbols.getSymbolsFor(m_Entity);

            case AS:
            case OF:
                /* OF and AS contexts require model-type resolution */
                ASTWithOffset ast = ModelSymbols.parseEntity(m_Entity.getReader());
                // If the entity's text cannot be parsed, AS and OF completion offers nothing.
                if (ast == null)
                    return null;
                Symbols typeSymbols = TypeSymbols.createForModel(m_ResolveHead, ast, offset, context);
                return typeSymbols;

            default:
                break;
            }
        }
        // Connection types serve the same cached symbols in every context, AS and OF included.
        if (m_Entity instanceof ConnectionTypeEntity)
            return CachedModelSymbols.getSymbolsFor(m_Entity);
        Debug.warn("Unexpected");
        return null;
    }

    /**
     * Resolves the given path.
     * 
     * @param path
     *            The path to resolve. This is always the INNER path. It is expected to contain the
     *            entity name if path is not empty.
     * @return The model query to resolve. This query always resolves into UNIT entitie.
     */
    public GpromsModelQuery resolveUnitPath(String path) {
        return resolveUnitPath(StringUtils.splitPaths(path));
    }

    /**
     * Resolves the given path.
     * 
     * @param path
     *            The path to resolve. This is always the INNER path. It is expected to contain the
     *            entity name if path is not empty.
     * @return The model query to resolve. This query always resolves into UNIT entitie.
     */
    public GpromsModelQuery resolveUnitPath(String[] path) {
        // An empty path gives this query; a result of another subclass gives null.
        GpromsCompletionQuery result = GpromsCompletionQuery.resolveScope(Collections.singletonList((GpromsCompletionQuery) this), path);
        return (result instanceof GpromsModelQuery) ? (GpromsModelQuery) result : null;
    }

    /**
     * Resolves into a unit using an OF query; and, if OF-query fails, resolve
     * into a port using an AS-query. The resolution is based on this objects'
     * resolve-head.
     * 
     * @param ident
     *            The identifier to resolve into.
     */
    @Override
    public GpromsCompletionQuery resolveInto(String ident) {
    	// Ensure that square array notation is stripped.
    	ident = StringUtils.stripPathElementDimensions(ident);
    	
    	// Determine parameter type. If it is an ORDERED_SET, construct a new query, else try to resolve to unit/port
    	String parameterType = getParameterType(ident);
    	// The ORDERED_SET check comes first, so it applies inside connection types as well. The
    	// new query offers only the ORDERED_SET functions, and resolveInto on it returns null for
    	// every name.
    	if (TypeSymbols.ParameterType.ORDERED_SET.name().equalsIgnoreCase(parameterType))
    		return new GpromsModelQuery(parameterType);
    	
    	// Connection types do not resolve any further.
    	if (m_Entity instanceof ConnectionTypeEntity)
    		return null;
    	// See if we can resolve it using the OF-query
        ModelEntity model = getUnitType(m_ResolveHead, ident);
        // Units are tried before ports, so a name found as both resolves to the unit.
        if (model != null)
            return new GpromsModelQuery(model, m_ResolveHead);

        // If unsuccessful, try an AS-query
        ConnectionTypeEntity connType = getPortType(m_ResolveHead, ident);
        if (connType != null)
            return new GpromsModelQuery(connType, m_ResolveHead);

        // Otherwise irresolvable
        return null;
    }

    /**
     * Resolves model by using the given type prefixed by the project.
     * 
     * @param resolveHead
     *            The project prefix.
     * @param unitName
     *            The name of the unit (no project prefix).
     * @return The model or null.
     */
    private ModelEntity getUnitType(Project resolveHead, String unitName) {
        String modelName = getTypeForIdentifier(SymbolCategory.UNIT, unitName);
        // A missing type name gives null without building a reference.
        return modelName == null
                ? null
                : ModelReference.createInstance(resolveHead, modelName).resolveModel();
    }

    /**
     * Resolves PARAMETER type for a given parameterName.
     */
    private String getParameterType(String parameterName) {
        return getTypeForIdentifier(SymbolCategory.PARAMETER, parameterName);
    }

    /**
     * Resolves the model from the project prefix (of this object) and the
     * connection type name.
     * 
     * @param resolveHead
     *            The project prefix to use.
     * @param portName
     *            The port name.
     * @return The connection type or null.
     */
    private ConnectionTypeEntity getPortType(Project resolveHead, String portName) {
        String connTypeName = getTypeForIdentifier(SymbolCategory.PORT, portName);
        return connTypeName == null
                ? null
                : GrainReference.resolve(resolveHead, connTypeName, ConnectionTypeEntity.class);
    }

    /**
     * Gets the type for the given identifier.
     * 
     * @param category
     *            The category to search.
     * @param identifier
     *            The identifier to search.
     * @return The attribute's type name or null.
     */
    private String getTypeForIdentifier(SymbolCategory category, String identifier) {
        // A query without an entity, as for parameter types, finds no type.
        ModelSymbols symbols = null;
        if (m_Entity instanceof BaseModelEntity)
            symbols = CachedModelSymbols.getSymbolsFor(m_Entity);
        if (m_Entity instanceof ConnectionTypeEntity)
            symbols = CachedModelSymbols.getSymbolsFor(m_Entity);
        if (symbols != null) {
            AttributeResultItem symbol = (AttributeResultItem) symbols.getSymbol(category, identifier);
            if (symbol != null)
                return symbol.getTypeName();
        }
        return null;
    }

    /**
     * Returns the head relative to which units and ports are resolved.
     */
    @Override
    public Project getResolveHead() {
        return m_ResolveHead;
    }

    /**
     * Strictly resolves the given grain name and class.
     * 
     * @param name
     *            The name to resolve
     * @param clazz
     *            The class of the grain to retrieve
     * @return The grain reference or null. This is managed by the platform.
     *         Therefore, do not lock it.
     */
    public <T extends Grain> T resolveGrainOfNameAndClass(String name, Class<T> clazz) {
        // Resolution is relative to the resolve head, which may differ from the entity's project
        // when a custom head was given.
        return GrainReference.resolve(m_ResolveHead, name, clazz);
    }

    /**
     * Resolves path of format "unitName.portName of" to type name.
     * 
     * @param path
     *            Path string to resolve.
     * @return The type name that the path resolves to, or null.
     */
    public String resolvePathToUnitTypeNameOrNull(String path) {
        // Resolves all but the last element to the containing symbols, then looks up the last
        // element as a UNIT.
        AttributeResultItem item = resolvePath(path, SymbolCategory.UNIT);
        return item == null
                ? null
                : item.getTypeName();
    }

    /**
     * Resolves path of format "intermediate connectionName of" or
     * "unitName.connectionName of" to type name.
     * 
     * @param path
     *            Path string to resolve.
     * @return The type name that the path resolves to, or null.
     */
    public String resolvePathToPortTypeNameOrNull(String path) {
        // Same as the unit variant, but the last element is looked up as a PORT.
        AttributeResultItem item = resolvePath(path, SymbolCategory.PORT);
        return item == null
                ? null
                : item.getTypeName();
    }

    /**
     * Returns true if the given type name is resolvable within this scope to a
     * model entity.
     * 
     * @param typeName
     *            The type name.
     * @return true if the type is a model
     */
    public boolean isTypeNameResolvableToModelEntity(String typeName) {
        return resolveGrainOfNameAndClass(typeName, ModelEntity.class) != null;
    }

    /**
     * Returns true if the given type name is resolvable within this scope to a
     * connection type entity.
     * 
     * @param typeName
     *            The type name.
     * @return true if the type is a connection type
     */
    public boolean isTypeNameResolvableToConnectionTypeEntity(String typeName) {
        return resolveGrainOfNameAndClass(typeName, ConnectionTypeEntity.class) != null;
    }
}
