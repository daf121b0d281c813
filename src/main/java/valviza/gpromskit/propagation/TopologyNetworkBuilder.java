package valviza.gpromskit.propagation;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

import valviza.commonkit.models.Project;
import valviza.expression.Expression;
import valviza.expression.GenericPath;
import valviza.expression.GenericPathElement;
import valviza.expression.GenericPaths;
import valviza.gpparser.IntegerScopedFor;
import valviza.gpparser.ScopedFor;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.ForIterator;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitConnection;
import valviza.util.Debug;
import valviza.util.Pair;

/** Builds a network of topographically-connected paths and the topographical
 * connections with {@code "FOR"} iterators.
 */
public final class TopologyNetworkBuilder {
    /** A set of pairs of connected paths. */
    @Immutable
    public static class TopologyNetwork {
        /** Immutable set of sets of connected paths.
         * <p>
         * Each set in {@code networks} contains a set of absolutely scoped paths
         * that are connected together.  This also includes the port set paths
         * for each model unit.
         */
        public final ImmutableSet<ImmutableSet<GenericPath>> networks;

        /** Connections that have an iterating structure. */
        public final ImmutableList<ConnectedPorts> disjointConnections;

        /**
         * Stores the network set as given but copies the connections, so later changes to the
         * builder's list do not reach this object.
         */
        TopologyNetwork(ImmutableSet<ImmutableSet<GenericPath>> networks,
                        Collection<ConnectedPorts> connectedPorts)
        {
            this.networks = networks;
            this.disjointConnections = ImmutableList.copyOf(connectedPorts);
        }
    }

    /** Two GenericPaths that are connected.
     * <p>
     * In analogy with UnitConnection, the paths have order: the first should
     * have the type of the second.
     */
    @Immutable
    public static final class ConnectedPorts {
        /** The scope of the paths. */
        public final GenericPath scope;

        /** First part of the port pair. */
        public final GenericPath first;

        /** Second part of the port pair. */
        public final GenericPath second;

        /** {@code FOR} loops within which the connection occurs.  May be empty. */
        public final ImmutableList<ScopedFor> iterators;

        public ConnectedPorts(GenericPath scope, GenericPath first,
                              GenericPath second,
                              List<ScopedFor> iters)
        {
            this.scope = scope;
            this.first = first;
            this.second = second;
            this.iterators = ImmutableList.copyOf(iters);
        }

        @Override
        public String toString() {
            String result = "In: " + scope + " <" + first + "," + second + ">";
            if (!iterators.isEmpty()) {
                result += " " + iterators;
            }
            return result;
        }
    }

    /** Map from paths to partners in connections.
     * <p> Each key is a {@link String} version of an absolutely scoped path.
     * Each value is a Group containing all the paths connected to the key.
     */
    private Map<String, Set<GenericPath>> m_Networks = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);

    private final Project m_ResolutionHead;

    /** References are stored in uppercase and have the format
     * {@code ModelName:PortName}.
     */
    private final Set<String> m_PortsInPortSets;

    /** Pairs of {@code <ModelEntity, Collection<GenericPath>>}, this field is
     * cleaned on every call to build().
     */
    private final List<Pair<ModelEntity, Set<GenericPath>>> m_UnitsByModel = Lists.newArrayList();

    private List<ConnectedPorts> m_DisjointConnections = Lists.newArrayList();

    /**
     * @param resolutionHead
     * @param flowsheetModel
     * @param allModels All models defined in the project: the models should
     * contain all their connections.
     */
    public TopologyNetworkBuilder(Project resolutionHead,
                                  ModelEntity flowsheetModel,
                                  Set<ModelEntity> allModels)
    {
        // Needed by addConnections to build a model query for each unit model during build().
        m_ResolutionHead = Preconditions.checkNotNull(resolutionHead);

        // Gathered once from all models; getPortStatus relies on it during build() to tell
        // port-set ports from others.
        m_PortsInPortSets = gatherAllPortsWithinPortSets(allModels);

        // The flowsheet is treated as a single unit at the empty path, so its port-set ports are
        // registered unscoped.
        final Set<GenericPath> emptyPath = Collections.singleton(GenericPath.of());
        connectPortSets(flowsheetModel, emptyPath);
        m_UnitsByModel.add(Pair.of(flowsheetModel, emptyPath));
    }

    /**
     * Keys are uppercase "MODEL:PORT". A port listed twice for one model raises Debug.unexpected
     * but is kept only once.
     */
    private Set<String> gatherAllPortsWithinPortSets(Set<ModelEntity> allModels)
    {
        Set<String> result = Sets.newHashSet();
        for (ModelEntity model : allModels) {
            final String[] portSets = model.getPortSetNames();
            for (String portSetName : portSets) {
                final String[] portSet = model.getPortSet(portSetName);

                for (String portName : portSet) {
                    boolean isNew = result.add(makeModelPortKey(model.getName(), portName));
                    if (!isNew) {
                        Debug.unexpected();
                    }
                }
            }
        }
        return result;
    }

    /** Specifies information about the units in the flowsheet which will be
     * used to build the topology networks.
     */
    public final void addFlowsheetUnits(ModelEntity unitModel,
                                        Set<GenericPath> unitPaths)
    {
        // Port-set groups are registered now; the unit's connections are only added when build()
        // runs.
        connectPortSets(unitModel, unitPaths);
        m_UnitsByModel.add(Pair.of(unitModel, unitPaths));
    }

    private static final String SIMPLE_LINE_DIVIDER = "----------------------\n";

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(SIMPLE_LINE_DIVIDER);

        if (!m_Networks.isEmpty()) {
            for (ImmutableSet<GenericPath> network : extractScopedUniqueNetworks(GenericPath.of())) {
                sb.append(network).append("\n");
            }
            sb.append(SIMPLE_LINE_DIVIDER);
        }

        if (!m_DisjointConnections.isEmpty()) {
            for (ConnectedPorts cp : m_DisjointConnections) {
                sb.append(cp).append("\n");
            }
            sb.append(SIMPLE_LINE_DIVIDER);
        }

        return sb.toString();
    }

    /**
     * For example, model "Valve" and port "In" give "VALVE:IN", so lookups ignore case.
     */
    private String makeModelPortKey(String modelName, String portName)
    {
        return (modelName + ':' + portName).toUpperCase();
    }

    /**
     * For every port set and every unit path, the set's ports scoped to that unit form one group.
     * A unit with two paths yields two separate groups per port set.
     */
    private void connectPortSets(ModelEntity unitModel,
                                 Collection<GenericPath> unitPaths)
    {
        final String[] portSets = unitModel.getPortSetNames();
        for (String portSet : portSets) {
            final String[] portNames = unitModel.getPortSet(portSet);

            for (GenericPath unitPath : unitPaths) {
                Set<GenericPath> portPaths = scopePorts(unitModel, unitPath,
                                                        portNames);

                /* The port paths have been connected with unit paths and the
                 * absolute paths to ports stored in m_Networks so that at a
                 * later point in the algorithm, when the actual values are
                 * known, running reference paths can be quickly associated with
                 * the corresponding set of absolute ports (this is necessary to
                 * handle cases where the reference path is only a partial path,
                 * for example "A[].FLOW" where "A" is an array of units).
                 */
                connectPortSetPorts(portPaths);
            }
        }
    }

    /**
     * Missing and dummy ports are skipped, so the result can be smaller than portNames, or empty.
     */
    private Set<GenericPath> scopePorts(ModelEntity unitModel,
                                        GenericPath unitPath,
                                        String[] portNames)
    {
        Set<GenericPath> result = Sets.newHashSetWithExpectedSize(portNames.length);
        for (String portName : portNames) {
            final GenericPath portPath = getPortPathWithBlankIndexes(unitModel, portName);
            if (portPath != null) {
                result.add(GenericPaths.scopeReferences(unitPath, portPath));
            }
        }
        return result;
    }

    /**
     * Every port in the group maps to the same Set instance, so a later merge in connectSingle
     * extends the whole group at once. A repeated key replaces the earlier mapping.
     */
    private void connectPortSetPorts(Set<GenericPath> portPaths)
    {
        for (GenericPath absPath : portPaths) {
            Set<GenericPath> prev = m_Networks.put(absPath.toString().toUpperCase(), portPaths);
            if (prev != null) {
                /* Models should never contain duplicate ports and those
                 * duplications should be detected in the grammar-file parsing
                 * phase so this should never happen.
                 */
                Debug.unexpected();
            }
        }
    }

    /**
     * Null for a port that is missing or dummy; callers skip it.
     */
    private GenericPath getPortPathWithBlankIndexes(ModelEntity model, String portName)
    {
        final PortElement port = model.getPort(portName);
        if (port != null && !port.isDummyPort()) {
            return makeBlankIndexes(port);
        } else {
            return null;
        }
    }

    /**
     * A port with 2 dimensions gives one element named after the port with two BLANK_DOMAIN
     * indexes, so it stands for every element of the port array.
     */
    private GenericPath makeBlankIndexes(PortElement port) {
        return GenericPath.of(GenericPathElement.of(port.getName(),
                Collections.nCopies(port.getDimensionCount(),
                                    GenericPathElement.BLANK_DOMAIN)));
    }

    /**
     * Pending units are processed once and then cleared, and extracting the disjoint connections
     * empties that list. A second call therefore adds only units registered since the first, while
     * m_Networks keeps growing across calls.
     */
    public TopologyNetwork build(GenericPath pathToFlowsheet) {
        for (Pair<ModelEntity, Set<GenericPath>> modelAndUnitPaths : m_UnitsByModel) {
            addConnections(modelAndUnitPaths.first, modelAndUnitPaths.second);
        }
        m_UnitsByModel.clear();

        return new TopologyNetwork(extractScopedUniqueNetworks(pathToFlowsheet),
                                   extractScopedDisjointConnections(pathToFlowsheet));
    }

    private ImmutableSet<ImmutableSet<GenericPath>> extractScopedUniqueNetworks(final GenericPath scope)
    {
        /** Extract the groups and remove duplicates. */
        final HashSet<Set<GenericPath>> networks = Sets.newHashSet(m_Networks.values());

        return ImmutableSet.copyOf(Iterables.transform(networks, new Function<Set<GenericPath>, ImmutableSet<GenericPath>>() {
            @Override
            public ImmutableSet<GenericPath> apply(Set<GenericPath> network) {
                return scopeAllPaths(scope, network);
            }
        }));
    }

    /**
     * Only the connection scope is prefixed; first and second stay relative to it. The stored list
     * is emptied, so each connection is returned once.
     */
    private List<ConnectedPorts> extractScopedDisjointConnections(GenericPath scope) {
        List<ConnectedPorts> result = Lists.newArrayListWithCapacity(m_DisjointConnections.size());
        for (ConnectedPorts conn : m_DisjointConnections) {
            ConnectedPorts scopedConn = new ConnectedPorts(
                    GenericPaths.scopeReferences(scope, conn.scope),
                    conn.first, conn.second, conn.iterators
                    );
            result.add(scopedConn);
        }

        m_DisjointConnections.clear();
        return result;
    }

    private ImmutableSet<GenericPath> scopeAllPaths(GenericPath scope,
                                              Set<GenericPath> paths)
    {
        return ImmutableSet.copyOf(Iterables.transform(paths, new Scoper(scope)));
    }

    private static final class Scoper implements Function<GenericPath, GenericPath> {
        private final GenericPath m_ScopePrefix;

        public Scoper(GenericPath scopePrefix) {
            m_ScopePrefix = scopePrefix;
        }

        @Override
        public GenericPath apply(GenericPath input) {
            return GenericPaths.scopeReferences(m_ScopePrefix, input);
        }
    }

    private void addConnections(ModelEntity unitModel,
                                Collection<GenericPath> unitPaths)
    {
        // One factory per unit model, so connection-point expressions are parsed in that model's
        // context.
        final GpromsExpressionFactory exprFactory = GpromsExpressionFactory.create(
                new GpromsModelQuery(unitModel, m_ResolutionHead));

        for (UnitConnection uc : unitModel.getAllConnections()) {
            if (!uc.isValid(unitModel)) {
                /* Compiler will have flagged invalid connections and they will
                 * already have been dealt with, it is necessary to skip them
                 * here.
                 */
                continue;
            }

            final PortStatus status1 = getPortStatus(unitModel, uc.getPoint1());
            final PortStatus status2 = getPortStatus(unitModel, uc.getPoint2());

            // Null when the status is ERROR or the expression fails to parse; canMeld then returns
            // false.
            GenericPath path1 = makeConnPointPath(exprFactory, status1, uc.getPoint1());
            GenericPath path2 = makeConnPointPath(exprFactory, status2, uc.getPoint2());

            for (GenericPath prefix : unitPaths) {
                /* For each connection between a <unit, port set port> not
                 * containing any for statements, we could simply assign the
                 * connection between <unit, port> instead of <unit, port set
                 * port> and it would have the same effect but it is more
                 * efficient to use the port set port.
                 */
                if (uc.getIterators().length == 0
                    && canMeld(prefix, status1, path1)
                    && canMeld(prefix, status2, path2))
                {
                    // With no FOR iterators and both ends scalar, the two ports are merged
                    // straight into one network. Anything else is kept as a disjoint connection to
                    // be expanded later with real index values.
                    connectSingle(GenericPaths.scopeReferences(prefix, path1),
                                  GenericPaths.scopeReferences(prefix, path2));
                } else {
                    addDisjointConnection(exprFactory, prefix, uc);
                }
            }
        }
    }

    /** Indicates the scope of the port relative to its unit {@link ModelEntity}. */
    static enum PortStatus {
        /** Refers either to a member of a PortSet or to a model interface port
         * (includes model name)
         */
        IN_PORT_SET,
        /** Port paths are of the form
         *   {@code [unit_array_index]+.model_if_array.port_if_array}
         * Ports may be defined in the {@link ModelEntity} but if their scope
         * does not exactly match the model interface then their members will
         * not be accessible via a unit path defined in the model.
         */
        NOT_IN_PORT_SET,
        /**
         * Unresolved or dummy port, or a unit index taken from an advanced connection point.
         */
        ERROR,
        ;
    }

    private PortStatus getPortStatus(ModelEntity containerModel, ConnectionPoint cp)
    {
        final PortElement port = cp.getPortElementIfResolved();
        if (port == null || port.isDummyPort()) {
            return PortStatus.ERROR;
        } else {
            if (cp.getUnitIndexInfo().isFromAdvanced()) {
                Debug.log("Cannot propagate advanced connection point: " + cp, 5);
                return PortStatus.ERROR;
            }

            // An interface port belongs to the containing model; any other port belongs to its
            // unit's model type.
            String modelName = cp.isInterfacePort() ? containerModel.getName() :
                cp.getUnit().getModelType();
            String key = makeModelPortKey(modelName, cp.getPortName());
            return m_PortsInPortSets.contains(key) ? PortStatus.IN_PORT_SET
                                            : PortStatus.NOT_IN_PORT_SET;
        }
    }

    /** Makes the path for a connection point as a reference relative to the
     * current level in the scope hierarchy.
     */
    private GenericPath makeConnPointPath(GpromsExpressionFactory exprFactory,
                                          PortStatus status,
                                          ConnectionPoint cp)
    {
        switch (status) {
        case IN_PORT_SET:
            final PortElement port = cp.getPortElementIfResolved();
            if (cp.isInterfacePort()) {
                return makeBlankIndexes(port);
            } else {
                /** As a connection, the port must have the form {@code
                 * [paths_to_unit].port_within_unit}.
                 */
                GenericPath path = getParsedExpression(exprFactory, cp);
                // For "U.P" the parent "U" is kept and the port is replaced by its blank-indexed
                // form, matching the keys registered by connectPortSets.
                return path == null ? null : path.getParentPath().concat(makeBlankIndexes(port));
            }
        case NOT_IN_PORT_SET:
            return getParsedExpression(exprFactory, cp);
        case ERROR:
            return null;
        default:
            throw new AssertionError();
        }
    }

    private GenericPath getParsedExpression(GpromsExpressionFactory factory,
                                            ConnectionPoint cp)
    {
        return factory.parsePath(cp.getExpressionString(false));
    }

    /** Returns true if the port path and the corresponding unit path for an
     * {@link ConnectionPoint} indicate that the two entities should be
     * connected within the same vertex of the {@link TopologyNetwork}.  This
     * is the case if the unit is not a non-scalar array.
     */
    private boolean canMeld(GenericPath prefix, PortStatus status, GenericPath portPath)
    {
        if (portPath == null) {
            return false;
        } else {
            // One element for an interface port, two for unit.port.
            assert !portPath.isEmpty() && portPath.length() <= 2;
        }

        // Melding needs a scalar unit prefix and a scalar unit element. The port must also be
        // scalar unless it is in a port set, whose indexes are already blanked.
        if (prefix.isApparentlyScalar()) {
            if (portPath != null && !portPath.isEmpty()) {
                return portPath.getParentPath().isApparentlyScalar()
                        && (status == PortStatus.IN_PORT_SET
                            || portPath.subpath(portPath.length()-1, portPath.length()).isApparentlyScalar());
            }
        }

        return false;
    }

    private void addDisjointConnection(GpromsExpressionFactory exprFactory,
                                       GenericPath prefix,
                                       UnitConnection uc)
    {
        ConnectionPoint cp1 = uc.getPoint1();
        ConnectionPoint cp2 = uc.getPoint2();

        /** Note that we use the raw path strings because they may contain
         * iterator paths.
         */
        GenericPath path1 = exprFactory.parsePath(cp1.getExpressionString(false));
        GenericPath path2 = exprFactory.parsePath(cp2.getExpressionString(false));
        if (path1 == null || path2 == null) {
            return;
        }

        final List<ScopedFor> iters = parsePlainTextIterators(exprFactory,
                                                              uc.getIterators());
        m_DisjointConnections.add(new ConnectedPorts(prefix, path1, path2, iters));
    }

    private List<ScopedFor> parsePlainTextIterators(GpromsExpressionFactory exprFactory,
                                                    ForIterator[] iters)
    {
        // An iterator whose first or last bound fails to parse is left out, so the result can be
        // shorter than iters.
        List<ScopedFor> result = Lists.newArrayListWithCapacity(iters.length);

        for (ForIterator it : iters) {
            Expression first = exprFactory.parseExpression(it.first);
            Expression last = exprFactory.parseExpression(it.last);
            if (first != null && last != null) {
                result.add(new IntegerScopedFor(it.name, first, last, null));
            }
        }
        return result;
    }

    /**
     * Keeps m_Networks as a union of groups: every key points at the one Set holding all paths
     * connected to it.
     */
    private void connectSingle(GenericPath path1, GenericPath path2) {
        if (path1 == null || path2 == null) {
            Debug.unexpected();
            return;
        }

        String key1 = path1.toString().toUpperCase();
        String key2 = path2.toString().toUpperCase();

        Set<GenericPath> set1 = m_Networks.get(key1);
        Set<GenericPath> set2 = m_Networks.get(key2);
        // Neither end is known yet: a new two-member group is created under both keys.
        if (set1 == null && set2 == null) {
            Set<GenericPath> newSet = Sets.newHashSet();
            newSet.add(path1);
            newSet.add(path2);
            m_Networks.put(key1, newSet);
            m_Networks.put(key2, newSet);
        } else if (set1 == set2) {
            /* Nothing to do. */
        } else if (set1 == null) {
            set2.add(path1);
            m_Networks.put(key1, set2);
        } else if (set2 == null) {
            set1.add(path2);
            m_Networks.put(key2, set1);
        } else {
            Set<GenericPath> large, small;
            // Merging the smaller group into the larger keeps the number of re-pointed keys low.
            if (set1.size() > set2.size()) {
                large = set1;
                small = set2;
            } else {
                large = set2;
                small = set1;
            }
            large.addAll(small);

            // Every key of the absorbed group must now point at the merged set, or later lookups
            // would reach the stale group.
            for (GenericPath pt : small) {
                String key = pt.toString().toUpperCase();
                m_Networks.put(key, large);
            }
        }
    }
}
