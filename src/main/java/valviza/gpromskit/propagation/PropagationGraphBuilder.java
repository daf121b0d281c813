package valviza.gpromskit.propagation;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.ObjectArrays;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.annotation.Nonnull;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.GrainReference;
import valviza.expression.Expression;
import valviza.expression.Expressions;
import valviza.expression.GenericPath;
import valviza.expression.GenericPathElement;
import valviza.expression.GenericPaths;
import valviza.gpromskit.completion.AttributeResultItem;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.models.cache.ParameterCache;
import valviza.gpromskit.unitspec.UnitSpecification;
import valviza.gpromskit.util.PathUtilities;
import valviza.path.DomainType;
import valviza.util.Debug;
import valviza.util.IProfiler;
import valviza.util.Pair;
import valviza.util.ProfilerLocator;

/**
 * Builds a graph data structure for the propagation of inter-unit parameter values. This
 * builder handles data structures for models of any type (top-level model or flowsheet) as
 * well as processes.
 * <p>
 * Where possible, the nodes representing entities describe a 'path slice', rather than a
 * fully-qualified path (except for setting statements). For instance, say we had the flowsheet:
 * <p>
 * <code>
 * MODEL
 *    UNITS
 *       LINE.FEED.STRM
 *       LINE.SRC.STRM
 *       LINE.SINK.TO
 * EO_MODEL
 * </code>
 * <p>
 * A model entity representing any parameter of STRM would have a slice path "STRM" relative to
 * the top-level (i.e. flowsheet) because the type is scoped to the unit it is contained in.
 * <p>
 * However, nodes representing setting-statements, like the expression "LINE.FEED.STRM.F", would
 * all contain a fully-qualified path. This is because the builder constructs the assignment
 * relative to the top-level of the project (which might be a flowsheet MODEL or SPACE), rather
 * than per-unit.
 *
 * @see PropagationGraph
 */
public class PropagationGraphBuilder {

    /**
     * Constructs a propagation graph for the given top-level model, which may either
     * be a top-level flowsheet or space-optimizer MODEL.
     *
     * @return the newly constructed graph.
     */
    public static PropagationGraph buildGraph( ModelEntity topModel)
    {
        // endProfiling runs in finally, so the profiling step is finished even when building
        // throws.
        startProfiling();
        try
        {
            PropagationGraph graph = new PropagationGraph( topModel);
            PropagationGraphBuilder builder = new PropagationGraphBuilder( topModel, graph);
            builder.buildPropagationGraphForModel();
            return graph;
        }
        finally
        {
            endProfiling( topModel);
        }
    }

    /**
     * Constructs a propagation graph for the given process. The process model is assumed to reference
     * one or more flowsheets, some number of which might appear multiple times in the structure of
     * the process.
     *
     * @return the newly constructed graph.
     */
    public static PropagationGraph buildGraph( ProcessEntity process)
    {
        startProfiling();
        try
        {
            PropagationGraph graph = new PropagationGraph( process);
            PropagationGraphBuilder builder = new PropagationGraphBuilder( process, graph);
            builder.buildPropagationGraphForProcess();
            return graph;
        }
        finally
        {
            endProfiling( process);
        }
    }

    private void buildPropagationGraphForModel()
    {
        // Units at every depth are collected once, and that same multimap feeds the networks, unit
        // specifications and SET statements.
        ListMultimap<ModelEntity, PathToUnit> allUnits = getUnitsRecursive( m_TopModel);

        // topology networks and connections
        addNetworksToGraph( GenericPath.of(), (ModelEntity)m_TopModel, allUnits);

        // unit specifications
        addUnitSpecsToGraph( allUnits);

        // set statements
        addSetStatementsToGraph( allUnits);

        // now that all ports have been added, we can create links between the port and connection nodes
        m_PropGraph.linkNetworks();
    }

    private void buildPropagationGraphForProcess()
    {
        // Each process unit is treated as a flowsheet. Units whose model or path slice cannot be
        // resolved are skipped. Only networks and SET statements are added for processes, not unit
        // specifications.
        for (UnitElement processUnit : m_TopModel.getUnits())
        {
            ModelEntity flowsheetModel = processUnit.resolveModel( m_TopModel.getProject());
            if (flowsheetModel == null)
                continue;

            GenericPath element = getCompleteSlice( processUnit);
            if (element == null)
                continue;

            // Network paths are rooted at this unit's slice. A flowsheet used by two process units
            // therefore yields separate networks.
            addNetworksToGraph( element, flowsheetModel, getUnitsRecursive( flowsheetModel));
        }

        ListMultimap<ModelEntity, PathToUnit> processUnits = getUnitsRecursive( m_TopModel);

        // set statements
        addSetStatementsToGraph( processUnits);

        // now that all ports have been added, we can create links between the port and connection nodes
        m_PropGraph.linkNetworks();
    }

    /// ------------------------------- Profiling ------------------------------ ///

    private static void startProfiling()
    {
        LazyHolder.PROFILER.startStep( PROFILING_STEP);
    }

    private static void endProfiling( BaseModelEntity entity)
    {
        long nanos = LazyHolder.PROFILER.finishStep( PROFILING_STEP);
        if (Debug.getLogLevel() >= 4)
        {
            // Nanoseconds are converted to whole milliseconds, e.g. 150000000 ns gives 150 ms.
            // Only builds of at least 100 ms are logged, and only at log level 4 or higher.
            long millis = nanos/1000000;
            if (millis >= 100)
                Debug.log( "buildGraph() for " + entity + " took " + millis + "ms");
        }
    }

    /// ------------------------------- Helpers ------------------------------ ///

    private GenericPath getCompleteSlice( UnitElement unit)
    {
        // The empty path resolves dimensions from the top model. The result is null when a
        // dimension is unsupported or fails to parse.
        GenericPathElement element = getNextUnitElement( unit, GenericPath.of());
        return (element==null) ? null : GenericPath.of( element);
    }

    private ListMultimap<ModelEntity, PathToUnit> getUnitsRecursive( BaseModelEntity top)
    {
        ListMultimap<ModelEntity, PathToUnit> result = ArrayListMultimap.create(); // allow the same unit to appear twice
        Set<String> modelsFound = Sets.newTreeSet( String.CASE_INSENSITIVE_ORDER);
        getUnitsRecursive( result, modelsFound, top, GenericPath.of());
        return result;
    }

    private void getUnitsRecursive( ListMultimap<ModelEntity, PathToUnit> result, Set<String> modelsFound, BaseModelEntity model, GenericPath currentUnitPath)
    {
        // The key joins type and name and is compared case-insensitively, so a model is not
        // re-entered while it is already being expanded.
        String recursionGuardKey = model.getType()+":"+model.getName();
        if (!modelsFound.add( recursionGuardKey)) return;

        for (UnitElement unit : model.getUnits())
        {
            ModelEntity unitModel = unit.resolveModel( m_TopModel.getProject());
            if (unitModel == null) continue;

            GenericPathElement newPathElement = getNextUnitElement( unit, currentUnitPath);
            if (newPathElement == null) continue;

            GenericPath nextUnitPath = GenericPaths.scopeReferences( currentUnitPath, GenericPath.of( newPathElement));

            result.put( unitModel, new PathToUnit( nextUnitPath, unit));
            getUnitsRecursive( result, modelsFound, unitModel, nextUnitPath);
        }
        // The key is removed on return, so the guard only stops cycles along the current branch.
        // Two units of the same type each still get their sub-units listed.
        modelsFound.remove( recursionGuardKey);
    }

    private GenericPathElement getNextUnitElement( UnitElement unit, GenericPath unitPath)
    {
        // A unit with no dimensions needs no query, and its element is just its name.
        if (unit.getDimensionCount() == 0)
            return GenericPathElement.of( unit.getName());

        // Dimension strings are resolved in the scope of the enclosing unit path. Returning null
        // makes every caller skip the unit.
        GpromsModelQuery unitQuery = m_TopQuery.resolveUnitPath( unitPath.toString());
        if (unitQuery == null) return null;

        GpromsExpressionFactory factory = GpromsExpressionFactory.create( unitQuery);

        List<List<Expression>> distribution = Lists.newArrayListWithCapacity( unit.getDimensionCount());
        for (String dimString : unit.getDimensions())
        {
            DomainType type = PathUtilities.resolveDomainType( unitQuery, dimString);
            // One unsupported dimension drops the whole unit.
            if (!isCurrentlySupported( type)) return null;

            Expression dim = factory.parseExpression( dimString);
            if (dim == null)
            {
                Debug.log( "Live propagation failed to parse dimension string: " + dimString, 4);
                return null;
            }

            // A discrete dimension is stored as the pair (ONE, dim), and an ordered-set dimension
            // as dim alone.
            distribution.add( (type==DomainType.DISCRETE) ? Arrays.asList( Expressions.ONE, dim) : Arrays.asList( dim));
        }

        return GenericPathElement.of( unit.getName(), distribution);
    }

    private static boolean isCurrentlySupported( DomainType type)
    {
        return ((type == DomainType.DISCRETE) || (type == DomainType.ORDERED_SET));
    }

    /// ------------------------- Structure Building Helpers ------------------------------ ///

    private void addNetworksToGraph( GenericPath pathToFlowsheet, ModelEntity flowsheetModel, ListMultimap<ModelEntity, PathToUnit> units)
    {
        // The keys are distinct models, so each model is added once with all of its unit paths
        // together.
        Set<ModelEntity> models = units.keySet();
        TopologyNetworkBuilder builder = new TopologyNetworkBuilder( m_TopModel.getProject(), flowsheetModel, models);
        for (ModelEntity model : models)
        {
            ImmutableSet<GenericPath> unitPaths = getUnitPaths( units.get( model));
            builder.addFlowsheetUnits( model, unitPaths);
        }

        TopologyNetworkBuilder.TopologyNetwork tn = builder.build( pathToFlowsheet);

        for (ImmutableSet<GenericPath> network : tn.networks)
            addNetworkToGraph( network);

        for (TopologyNetworkBuilder.ConnectedPorts conn : tn.disjointConnections)
            addConnectionToGraph( conn);
    }

    private ImmutableSet<GenericPath> getUnitPaths( Collection<PathToUnit> pathsToUnits)
    {
        // transform yields a lazy view; copyOf materializes it and drops duplicate paths.
        return ImmutableSet.copyOf( Collections2.transform( pathsToUnits, TO_GENERIC_PATH));
    }

    private static final Function<PathToUnit, GenericPath> TO_GENERIC_PATH = new Function<PathToUnit, GenericPath>() {
       @Override public GenericPath apply( @Nonnull PathToUnit pathToUnit) { return pathToUnit.getPath(); }
    };

    private void addNetworkToGraph( ImmutableSet<GenericPath> connectedPorts)
    {
        // An empty network has no port to take the connection type from, so it is reported and
        // skipped.
        if (connectedPorts.isEmpty())
        {
            Debug.unexpected();
            return;
        }

        // parse the connection to determine its type (all ports in the network are of the same type)
        GenericPath portPath = connectedPorts.iterator().next();
        // The first port stands for the whole network. Its path names are joined with dots to look
        // the port up from the top model.
        String portPathString = PATH_JOINER.join( portPath.getPathNames());
        ConnectionTypeEntity ct = getConnectionType( portPathString);
        // If the port or its connection type cannot be resolved, nothing is added for this
        // network.
        if (ct == null) return;

        // the type consists of a vector of parameters that are shared across each of the connected ports
        Vector<ParameterCache> connParams = ct.getParameterCache();
        // One network entry is added per parameter of the connection type, and a type with no
        // parameters adds nothing.
        for (ParameterCache param : connParams)
            m_PropGraph.addNetwork( connectedPorts, param.getIdentifier());
    }

    private void addConnectionToGraph( TopologyNetworkBuilder.ConnectedPorts conn)
    {
        // parse the connection to determine its type (all ports in the network are of the same type)
        String portPathString = PATH_JOINER.join( ObjectArrays.concat( conn.scope.getPathNames(), conn.first.getPathNames(), String.class));
        ConnectionTypeEntity ct = getConnectionType( portPathString);
        if (ct == null) return;

        // the type consists of a vector of parameters that are shared across each of the connected ports
        Vector<ParameterCache> connParams = ct.getParameterCache();
        for (ParameterCache param : connParams)
            m_PropGraph.addConnection( conn, param.getIdentifier());
    }

    private ConnectionTypeEntity getConnectionType( String portPathString)
    {
        ConnectionTypeEntity ct = null;
        // The lookup is restricted to ports, so a path that is not a port yields null.
        AttributeResultItem item = m_TopQuery.resolvePath( portPathString, SymbolCategory.PORT);
        if (item != null)
            ct = GrainReference.resolve( m_TopModel.getProject(), item.getTypeName(), ConnectionTypeEntity.class);
        return ct;
    }

    private void addUnitSpecsToGraph( Multimap<ModelEntity, PathToUnit> units)
    {
        for (PathToUnit pathAndUnit : units.values())
            addUnitSpecsToGraph( pathAndUnit.getPath(), pathAndUnit.getElement());
    }

    private void addUnitSpecsToGraph( GenericPath unitPath, UnitElement unit)
    {
        // Units without a validated specification add no specification nodes.
        UnitSpecification us = unit.getCopyOfValidatedSpecification( m_TopModel.getProject());
        if (us == null) return;
        PropagationGraphSpecifier.addSpecs( m_PropGraph, us, unitPath);
    }

    private void addSetStatementsToGraph( Multimap<ModelEntity, PathToUnit> units)
    {
        // add root model's SET statements (which appear en masse rather than per-unit)
        addSetStatementsToGraph( m_TopModel, Collections.singleton( GenericPath.of()));

        // add SET statements of units (which are defined within the scope of the unit statement)
        for (ModelEntity model : units.keySet())
        {
            Set<GenericPath> unitPaths = getUnitPaths( units.get( model));
            addSetStatementsToGraph( model, unitPaths);
        }
    }

    private void addSetStatementsToGraph( BaseModelEntity unitModel, Collection<GenericPath> unitPaths)
    {
        // The scanner is built once per model, and its assignments are added once for every path
        // at which that model is a unit.
        SetSectionScanner scanner = new SetSectionScanner( m_TopModel.getProject(), unitModel);
        for (GenericPath unitPath : unitPaths)
        {
            // The query only serves as a check here: paths that do not resolve from the top model
            // get no SET nodes.
            GpromsModelQuery unitQuery = m_TopQuery.resolveUnitPath( unitPath.getPathNames());
            if (unitQuery == null) continue;
            for (Assignment assign : scanner.getResults())
                m_PropGraph.addNode( unitPath, assign);
        }
    }

    /// ------------------------------- Local Objects ------------------------------ ///

    static class PathToUnit extends Pair<GenericPath,UnitElement>
    {
        public PathToUnit( GenericPath path, UnitElement element)
        {
            super( path, element);
        }
        public GenericPath getPath() { return first; }
        public UnitElement getElement() { return second; }
    }

    /// ------------------------------- Internals ------------------------------ ///

    private PropagationGraphBuilder( BaseModelEntity topModelEntity, PropagationGraph graph)
    {
        m_PropGraph = graph;
        m_TopModel = topModelEntity;
        // All unit and port paths in this builder are resolved through this query of the top
        // model.
        m_TopQuery = new GpromsModelQuery( m_TopModel);
    }

    private final PropagationGraph m_PropGraph;
    private final BaseModelEntity m_TopModel;
    private final GpromsModelQuery m_TopQuery;

    private static final Joiner PATH_JOINER = Joiner.on( ".");
    private static final String PROFILING_STEP = "build parameter-resolution structures";
    /**
     * The holder class delays ProfilerLocator.get() until the first profiling call.
     */
    private static class LazyHolder {
        private static final IProfiler PROFILER = ProfilerLocator.get();
    }
}
