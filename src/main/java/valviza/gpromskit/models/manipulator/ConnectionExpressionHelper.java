/*
 * Collects, for each dynamic port of a flowsheet model's units, expressions for the upper port
 * index that connection points reference, and renders them as assignments to the ports' bound
 * parameters. The constructor registers every single-dimension dynamic port in a sorted map, one
 * key per unit index for distributed units. addConnectionPointExpression parses iterator bounds,
 * maps the point onto the unit or onto each referenced unit array element, and appends index
 * expressions to that key's aggregator. Iterators are expanded over every from/to combination,
 * with factors that zero out empty ranges. generateDynamicPortText then walks the map in key
 * order, writing one assignment line per key.
 */
package valviza.gpromskit.models.manipulator;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.math.IntMath;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.Expressions;
import valviza.expression.GenericPath;
import valviza.expression.PathReference;
import valviza.flowsheeting.FsPort;
import valviza.gpparser.IntegerScopedFor;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.ForIterator;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.propagation.IteratedPointsBuilder;
import valviza.gpromskit.propagation.PropagationGraph;
import valviza.gpromskit.propagation.PropagationGraphBuilder;
import valviza.gpromskit.propagation.UnitPathEvaluator;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.gpromskit.util.PathUtilities;
import valviza.path.DimensionResolver;
import valviza.path.FixedDomain;
import valviza.path.Path;
import valviza.path.ResolutionException;
import valviza.path.ScalarPath;
import valviza.path.Slice;
import valviza.util.Debug;
import valviza.util.StringUtils;
import valviza.util.Timeout;

class ConnectionExpressionHelper
{
    /**
     * Source of the units and ports, and of the lazily built propagation graph.
     */
    private final ModelEntity m_FlowsheetModel;

    /**
     * Keyed by unit port with unit indices; keys are registered up front and can also be added on
     * demand by getOrCreateConnectionData.
     */
    private final Map<UnitPort, ConnectionPointAggregator> m_ConnectionData;
    /**
     * Stays null until getPropGraph first runs; use getPropGraph rather than this field.
     */
    private PropagationGraph m_LazyFlowsheetPropGraph = null;

    private final GpromsExpressionFactory m_ExpressionFactory;

    /**
     * Parameter paths that get a comment line instead of an assignment in the generated text.
     */
    private Collection<GenericPath> m_BlacklistedPaths = ImmutableList.of();


    public ConnectionExpressionHelper(ModelEntity flowsheetModel)
    {
        m_FlowsheetModel = flowsheetModel;
        m_ExpressionFactory = GpromsExpressionFactory.create(new GpromsModelQuery(flowsheetModel));
        // Must run after m_FlowsheetModel is assigned, because expanding distributed units calls
        // getPropGraph, which builds the graph from that field.
        m_ConnectionData = initConnectionData(flowsheetModel);
    }


    @VisibleForTesting
    protected PropagationGraph getPropGraph()
    {
        // Built once on first use and reused by all later resolutions.
        if (m_LazyFlowsheetPropGraph == null)
            m_LazyFlowsheetPropGraph = PropagationGraphBuilder.buildGraph(m_FlowsheetModel);

        return m_LazyFlowsheetPropGraph;
    }


    private Map<UnitPort, ConnectionPointAggregator> initConnectionData(ModelEntity flowsheetModel)
    {
        // A tree map without a comparator orders keys by UnitPort's natural ordering, which is
        // also the order of the generated lines.
        Map<UnitPort, ConnectionPointAggregator> result = Maps.newTreeMap();

        for (UnitElement unit : flowsheetModel.getUnits()) {
            for (PortElement port : unit.getPortElements()) {
                if (isValidDynamicPort(port)) {
                    for (UnitPort unitPort : getPortOverAllUnits(unit, port))
                        result.put(unitPort, new ConnectionPointAggregator());
                }
            }
        }

        return result;
    }


    private static boolean isValidDynamicPort(PortElement port)
    {
        // Only ports of dynamic kind with exactly one dimension take part.
        return port.getDimensionKind() == FsPort.Dimensionality.DYNAMIC
            && port.getDimensionCount() == 1;
    }


    // Returns one unit port per unit index for distributed units; otherwise (or when the
    // unit dimension cannot be resolved) a single unit port for the given port.
    private List<UnitPort> getPortOverAllUnits(UnitElement unit, PortElement port)
    {
        if (!unit.isDistributed()) {
            return ImmutableList.of(new UnitPort(unit, port));
        }

        try {
            DimensionResolver dimResolver = getPropGraph().getDimensionResolver();

            // Resolves the unit's own dimensions from the root scope; a unit array resolving to
            // three elements yields three unit ports, one per index tuple.
            Slice unitDims = dimResolver.resolveDimension(ScalarPath.EMPTY, unit.getName());

            List<UnitPort> result = Lists.newArrayListWithCapacity(unitDims.getElementCount());
            for (FixedDomain[] unitIndex : unitDims)
                result.add(new UnitPort(unit, port, ImmutableList.copyOf(unitIndex)));

            assert result.size() == unitDims.getElementCount();

            return result;
        } catch (ResolutionException e) {
            // An unresolvable dimension falls back to one scalar key, as for a non-distributed
            // unit.
            return ImmutableList.of(new UnitPort(unit, port));
        }
    }


    /**
     *  Set the paths that are blacklisted and should not be output.
     */
    public void setBlacklist(Collection<GenericPath> blacklistedPaths)
    {
        // Copying into a set keeps later changes to the caller's collection out and makes lookups
        // hash-based.
        m_BlacklistedPaths = ImmutableSet.copyOf(blacklistedPaths);
    }


    /**
     *  Add the definition of a connection point.
     *
     *  @param point        The point to be added
     *  @param iters        Zero or more iterator definitions; if not empty, then the point expression
     *                      may reference one or more of the given iterators. Iterators whose bounds
     *                      cannot be parsed are ignored.
     */
    public void addConnectionPointExpression(ConnectionPoint point, ForIterator[] iters)
    {
        try {
            List<IntegerScopedFor> parsed = parsePlainTextIterators(iters);
            addConnPoint(point, parsed);
        } catch (CalculationException ex) {
            Debug.log("Dynamic ports: connection point '" + point + "' dropped due to...\n"
                + "        " + ex,
                4);
        }
    }


    private List<IntegerScopedFor> parsePlainTextIterators(ForIterator[] iters)
    {
        // NB: the result may hold less elements than input.
        List<IntegerScopedFor> result = Lists.newArrayListWithCapacity(iters.length);

        for (ForIterator it : iters) {
            // TODO catch parse errors?
            Expression first = m_ExpressionFactory.parseExpression(it.first);
            Expression last = m_ExpressionFactory.parseExpression(it.last);
            // A null parse result for either bound drops the iterator, so later indices no longer
            // match the input array.
            if (first != null && last != null)
                result.add(new IntegerScopedFor(it.name, first, last, null));
        }

        return result;
    }


    private void addConnPoint(ConnectionPoint point, List<IntegerScopedFor> iters)
        throws CalculationException
    {
        // NB: Unit/port may not be resolved yet.

        UnitElement unit = point.getUnit();
        PortElement port = point.getPortElementIfResolved();

        // Points whose unit or port is not yet resolved, whose port is not a valid dynamic port,
        // or that have no port expression are ignored.
        if (unit == null || port == null
            || !isValidDynamicPort(port)
            || point.getPortExpression() == null)
        {
            return;
        }

        // The point must address exactly as many unit and port dimensions as the unit and port
        // declare; otherwise it is ignored.
        if (point.getUnitDimensionCount() != unit.getDimensionCount()
            || point.getPortDimensionCount() != port.getDimensionCount())
        {
            return;
        }

        UnitPort scalarUnitPort = new UnitPort(unit, port);

        // A scalar key exists only for non-distributed units or units whose dimensions did not
        // resolve; distributed units are keyed per index, so the point must first be mapped onto
        // the unit elements it references.
        if (m_ConnectionData.containsKey(scalarUnitPort))
            addIndexExpressions(scalarUnitPort, iters, point.getPortIndexInfo());
        else
            addConnectionPointOnUnitArray(point, iters);
    }


    //  Use iterators to map the connection point on each unit that the point references.
    private void addConnectionPointOnUnitArray(ConnectionPoint point, List<IntegerScopedFor> iters)
        throws CalculationException
    {
        // A missing unit expression becomes empty, so the path later parsed is the unit name
        // followed by empty parentheses.
        String unitExpression = Strings.nullToEmpty(point.getUnitExpression());
        if (iters.isEmpty()) {
            addIndexExpressionsForUnitArray(point, iters, unitExpression);
        } else {
            // Builds one index tuple per iteration point, with a three-second timeout, and
            // evaluates the unit expression once per tuple after substituting the iterator values.
            UnitPathEvaluator resolver = getPropGraph().getResolverForUnit("", Timeout.seconds(3));

            for (List<FixedDomain> unitIndices : new IteratedPointsBuilder(resolver).build(iters)) {
                String substituted = substituteIterators(unitExpression, iters, unitIndices);
                addIndexExpressionsForUnitArray(point, iters, substituted);
            }
        }
    }


    private void addIndexExpressionsForUnitArray(ConnectionPoint point, List<IntegerScopedFor> iters,
        String expression) throws CalculationException
    {
        try {
            // For non-distributed units, no indices are returned (nothing is added).
            // For distributed units, returns one item per referenced unit array index.
            for (FixedDomain[] unitIndex : calculateUnitIndices(point.getUnit(), expression)) {
                // One key per referenced unit element, each with the same port index expressions.
                UnitPort unitPort = new UnitPort(point, Arrays.asList(unitIndex));
                addIndexExpressions(unitPort, iters, point.getPortIndexInfo());
            }
        } catch (ResolutionException ex) {
            // Wrapped so that addConnectionPointExpression logs and drops the point instead of
            // failing.
            throw new CalculationException(ex.getMessage(), ex);
        }
    }


    /**
     * Replaces each iterator name, case-insensitively and as a whole word, with its parenthesised
     * formatted value; with iterator i formatted as 3, "i-1" becomes "(3)-1", and the parentheses
     * keep operator precedence.
     */
    private static String substituteIterators(final String indices, List<IntegerScopedFor> iters,
        List<FixedDomain> unitIndices)
    {
        // Both lists are positional: value i belongs to iterator i.
        assert iters.size() == unitIndices.size();

        String expanded = indices;

        for (int i = 0; i < iters.size(); i++) {
            String regEx = matchWholeWord(iters.get(i).name);
            FixedDomain value = unitIndices.get(i);
            // XXX do escaping?
            expanded = expanded.replaceAll(regEx, "(" + value.formatAsString() + ')');
        }

        return expanded;
    }


    private void addIndexExpressions(UnitPort unitPort, List<IntegerScopedFor> iters,
        ConnectionPoint.IndexExpr indexInfo)
    {
        if (indexInfo.isFromAdvanced()) {
            // Only the upper bound of a range expression is used.
            String[] portIndexRange = StringUtils.splitOnChar(indexInfo.getExpression(), ':');
            // The last part after splitting on ':' is taken, so "1:N" gives "N", and text without
            // a colon is used whole.
            String upperPortIndex = portIndexRange[portIndexRange.length - 1];

            Expression expression = m_ExpressionFactory.parseExpression(upperPortIndex);
            // An unparseable upper index adds nothing for this point.
            if (expression != null) {
                // Add 2^N copies of the upper index expression where N is the number of iterators,
                // each iterator being substituted by its 'from' or 'to' value.
                for (String expandedExpression : expandIterators(expression, iters))
                    addExpression(unitPort, expandedExpression);
            }
        } else if (indexInfo.isMultiple()) {
            // Basic multiple index: the last index is the upper bound.
            addExpression(unitPort, indexInfo.getBasicLast());
        } else {
            addExpression(unitPort, indexInfo.getBasicFirst());
        }
    }


    /**
     * Bit i of the combination number selects iterator i's 'to' (set) or 'from' (clear) bound.
     * With two iterators, c = 2 (binary 10) uses the first iterator's from and the second's to.
     * Each expanded text gets its empty-range factors and is then simplified as an integer
     * expression.
     */
    private static List<String> expandIterators(Expression expression, List<IntegerScopedFor> iters)
    {
        // NB: result is not sorted nor unique

        // From 0 to (2^n - 1)
        int numCombinations = IntMath.pow(2, iters.size());

        List<String> result = Lists.newArrayListWithCapacity(numCombinations);

        for (int c = 0; c < numCombinations; c++) {
            List<IntegerScopedFor> preprocessedIters = preExpandIterators(iters, c);
            String expanded = expandIterators(expression, preprocessedIters, c).formatAsString();
            String annihilated = annihilateZeroLenRanges(expanded, preprocessedIters);
            result.add(ExpressionUtils.simplifyIntegerExpression(annihilated));
        }

        return result;
    }


    /**
     *  Preprocess input iterators here as the substitution will be 'recursive'
     *  (previous iterator refs needs to be replaced in subsequent iterator expressions).
     */
    private static List<IntegerScopedFor> preExpandIterators(List<IntegerScopedFor> iters,
        int combination)
    {
        // Since result grows in step, iterator k's bounds see only iterators 0..k-1; if j runs
        // from i to 5 and bit 0 is set, j's 'from' becomes i's 'to'.
        List<IntegerScopedFor> result = Lists.newArrayListWithCapacity(iters.size());

        for (IntegerScopedFor it : iters) {
            result.add(new IntegerScopedFor(it.name,
                expandIterators(it.from, result, combination),
                expandIterators(it.to, result, combination),
                null));
        }

        return result;
    }


    private static Expression expandIterators(Expression expr, List<IntegerScopedFor> iters, int combination)
    {
        // NB: simple substitution (no recursion)
        Expression result = expr;

        for (int i = 0; i < iters.size(); i++) {
            IntegerScopedFor it = iters.get(i);
            // Same bit rule as the caller, so a bound and the main expression agree on which end
            // each iterator takes.
            Expression firstOrLast = isBitSet(combination, i) ? it.to : it.from;
            // One pass suffices because the preprocessed bounds no longer mention earlier
            // iterators.
            result = Expressions.replaceAll(result, new PathReference(GenericPath.of(it.name)), firstOrLast);
        }

        return result;
    }


    private static boolean isBitSet(int value, int bit)
    {
        // Bit 0 is the least significant bit.
        return (value & (1 << bit)) != 0;
    }


    /**
     *  Evaluate the unit expression on the given unit and returns all the path indexes it
     *  references; non-distributed units always return an empty list.
     */
    private ImmutableList<FixedDomain[]> calculateUnitIndices(UnitElement unit, String unitExpr)
        throws CalculationException, ResolutionException
    {
        if (!unit.isDistributed()) {
            return ImmutableList.of();
        }

        // Indexed unit path, e.g. UNIT_NAME(expr)
        GenericPath gPath = m_ExpressionFactory.parsePath(unit.getName() + "(" + unitExpr + ")");

        if (gPath == null)
            throw new ResolutionException();

        // Holds because the constructor already built the graph for any distributed unit with a
        // valid dynamic port, which addConnPoint requires of the point.
        assert m_LazyFlowsheetPropGraph != null; // created lazily

        // Evaluates references in the index expression from the root scope, giving up after three
        // seconds.
        Path path = gPath.resolveDimensions(getPropGraph().newReferenceEvaluator(ScalarPath.EMPTY,
            Timeout.seconds(3)));

        ImmutableList.Builder<FixedDomain[]> builder = ImmutableList.builder();

        // Each expanded scalar path has a single level, the unit, whose index array is one entry;
        // an expression selecting three elements yields three arrays.
        for (ScalarPath scalarPath : path.expandPath(getPropGraph().getDimensionResolver())) {
            FixedDomain[][] pathIndexes = scalarPath.getPathDimensions();
            assert pathIndexes.length == 1;
            builder.add(pathIndexes[0]);
        }

        return builder.build();
    }


    private static String matchWholeWord(String word)
    {
        // Case-insensitive with word boundaries, so "i" matches in "i+1" but not in "idx".
        return "(?i)\\b" + word + "\\b";
    }


    // Multiplies the expression by 1 for each non-empty iterator range and by 0 for each
    // empty one, so that zero-length ranges contribute nothing.
    private static String annihilateZeroLenRanges(String expanded, List<IntegerScopedFor> iters)
    {
        StringBuilder sb = new StringBuilder();

        // Parenthesised so that the appended multiplications apply to the whole expression.
        sb.append('(').append(expanded).append(')');

        for (IntegerScopedFor iter : iters) {
            // delta is the element count of the range: from 1 to 3 gives 1 - 1 + 3 = 3, and MAX(0,
            // 3) DIV MAX(1, 3) = 1; from 3 to 1 gives -1, so MAX(0, -1) DIV 1 = 0. A count of 1 or
            // more always yields 1.
            String delta = String.format("1 - (%s) + %s", iter.from.formatAsString(),
                iter.to.formatAsString());
            sb.append(String.format(" * (MAX(0, %s) DIV MAX(1, %s))", delta, delta));
        }

        return sb.toString();
    }


    private void addExpression(UnitPort unitPort, String expr)
    {
        ConnectionPointAggregator aggregator = getOrCreateConnectionData(unitPort);
        aggregator.addExpression(expr);
    }


    private ConnectionPointAggregator getOrCreateConnectionData(UnitPort unitPort)
    {
        ConnectionPointAggregator result = m_ConnectionData.get(unitPort);

        // Keys not registered by the constructor are created here, so they also appear in the
        // generated text.
        if (result == null) {
            result = new ConnectionPointAggregator();
            m_ConnectionData.put(unitPort, result);
        }

        return result;
    }


    /**
     *  Generate text for the map of dynamic parameters and their index and corresponding expressions.
     */
    public String generateDynamicPortText()
    {
        StringBuilder sb = new StringBuilder();

        // One line per key, in map order, even for keys with no expressions.
        for (Map.Entry<UnitPort, ConnectionPointAggregator> entry : m_ConnectionData.entrySet()) {
            ConnectionPointAggregator aggregator = entry.getValue();
            String param = entry.getKey().formatBoundParameter();

            if (isBlacklisted(param)) {
                sb.append("# ").append(param).append(" is specified elsewhere in the SET section\n");
            } else {
                String value = aggregator.isEmpty()
                    ? getUnconnectedText(param, entry.getKey().unit)
                    : aggregator.getParameterText();

                // Flags a value that is the parameter's own name, ignoring case, which would
                // assign the parameter to itself.
                if (param != null && param.equalsIgnoreCase(value)) {
                    sb.append("## WARNING: Possible cyclic parameter dependency, ");
                    sb.append("please check the connections to this dynamic port!\n");
                }

                sb.append(param).append(" := ").append(value).append(";\n");
            }
        }

        return sb.toString();
    }


    private boolean isBlacklisted(String param)
    {
        GenericPath path = m_ExpressionFactory.parsePath(param);
        // A parameter that does not parse as a path is never treated as blacklisted; the match
        // relies on GenericPath equality.
        return path != null && m_BlacklistedPaths.contains(path);
    }


    /**
     *  The value to be set when a dynamic parameter is not connected:
     *  an empty set for ordered sets, zero otherwise.
     */
    private String getUnconnectedText(String dynParam, UnitElement unit)
    {
        // Whether the parameter is an ordered set is looked up through the unit's owner.
        return PathUtilities.isOrderedSet(dynParam, unit.getOwner()) ? "[]" : "0";
    }
}
