package valviza.gpromskit.propagation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Functions;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.CacheStats;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.event.EventListenerList;

import org.apache.commons.lang.StringEscapeUtils;

import valviza.expression.CalculationException;
import valviza.expression.ErrorExpression;
import valviza.expression.Expression;
import valviza.expression.Expressions;
import valviza.expression.GenericPath;
import valviza.expression.GenericPathElement;
import valviza.expression.GenericPaths;
import valviza.expression.PathReference;
import valviza.expression.ScalarIntValue;
import valviza.expression.ScalarOSValue;
import valviza.expression.ScalarValueExpression;
import valviza.expression.ValueExpression;
import valviza.expression.VectorIntValue;
import valviza.expression.VectorLogicalValue;
import valviza.expression.VectorOSValue;
import valviza.expression.VectorRealValue;
import valviza.gpparser.ScopedFor;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.completion.TypeSymbols;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.unitspec.UnitSpecification;
import valviza.gpromskit.util.PathUtilities;
import valviza.path.DimensionResolver;
import valviza.path.DomainType;
import valviza.path.FixedDomain;
import valviza.path.Path;
import valviza.path.PathSlice;
import valviza.path.ResolutionException;
import valviza.path.ScalarPath;
import valviza.path.SizedDomainRange;
import valviza.path.Slice;
import valviza.path.domains.EnumeratedDomainSequence;
import valviza.path.domains.IntegerDomainRange;
import valviza.util.Debug;
import valviza.util.HtmlUtils;
import valviza.util.Pair;
import valviza.util.StringPool;
import valviza.util.StringUtils;
import valviza.util.Timeout;
import valviza.util.comparators.AlphaNumericComparator;

/**
 * This class represents the entire propagation graph, it provides the core
 * look up functionality shared by all parts of this module.
 */
public class PropagationGraph {

	private static final int MAX_TOOLTIP_LINE = 120;

	public static final int PERFLOG_THRESHOLD = 100;

	/** Turns on a lot of logging, enable by hand if needed. */
	public static final boolean ENABLE_TRACE = false;

	// Container for storing dependencies between paths
	private final DependencyStore m_Dependencies;
	// Map of network names to networks
	final Map<String, NetworkedParameter> m_Networks;

	/**
	 * Resolves dimensions of instance paths relative to a fixed base path, using the model query
	 * and the networks. Results go into the graph-wide m_DimCache.
	 */
	private final class GraphDimensionResolver implements DimensionResolver {

		private final ScalarPath m_BasePath;

		GraphDimensionResolver(ScalarPath basePath) {
			m_BasePath = basePath;
		}

		@Override
		public Slice resolveDimension(ScalarPath instancePath, String attributeName)
				throws ResolutionException {
			Path fullInstancePath = m_BasePath.concat(instancePath);

			// The key uses the full path, so resolvers with different base paths share m_DimCache
			// entries for the same instance.
			Pair<String, Path> key = Pair.of(attributeName, fullInstancePath);
			Slice result = m_DimCache.getIfPresent(key);
			if (result != null) {
				return result;
			}

			result = resolveUncached(fullInstancePath, attributeName);
			m_DimCache.put(key, result);

			return result;
		}

		private Slice resolveUncached(Path instancePath, String attributeName)
				throws ResolutionException {

			// A bare attribute name at the top level may be a network parameter. Its dimensions
			// then come from its ports rather than from the model query.
			if (instancePath.isEmpty()) {
				NetworkedParameter network = m_Networks.get(attributeName);
				if (network != null) {
					return resolveNetworkDimensions(network);
				}
			}

			String fullPath = instancePath.isEmpty()
					? attributeName
					: instancePath.toString() + '.' + attributeName;

			PathUtilities.DomainDescription[] dimensions = PathUtilities.getDimensionInfo(fullPath,
					m_Query);
			if (dimensions == null) {
				throw new ResolutionException("Unable to resolve path: " + fullPath);
			}

			return createSlice(fullPath, dimensions);
		}

		private Slice resolveNetworkDimensions(NetworkedParameter network)
				throws ResolutionException {

			ResolutionException firstException = null;

			for (GenericPath portPath : network.getEqualPorts()) {
				Path path;
				try {
					path = portPath.resolveDimensions(m_AbsolutePathEvaluator);
				} catch (CalculationException e) {
					Debug.log("Unexpected failure to calculate network dimension", e);
					return Slice.SCALAR;
				}

				// Resolve the dimension using the first scalar element of the port
				try {
					ScalarPath scalarPath = path.extractScalarPathAt(this, 0);
					return resolveDimension(scalarPath, network.getParameterName());

				} catch (ResolutionException ex) {
					// Try again with next port
					if (firstException == null) {
						firstException = ex;
					}
				}
			}

			// It is assumed that networks are never empty, so at least 'firstException' is
			// filled in with something relevant if we end up here
			if (firstException == null) {
				throw new AssertionError("Networks cannot be empty");
			}
			throw firstException;
		}

		private Slice createSlice(String fullPath, PathUtilities.DomainDescription[] dimensions)
				throws ResolutionException {

			SizedDomainRange[] dims = new SizedDomainRange[dimensions.length];
			for (int i = 0; i < dimensions.length; i++) {
				dims[i] = createDomainRange_AdaptExceptions(dimensions[i], fullPath);
			}

			return Slice.newSlice(dims);
		}

		private SizedDomainRange createDomainRange_AdaptExceptions(
				PathUtilities.DomainDescription domain, String path)
				throws ResolutionException {

			try {
				return createDomainRange(domain);

			} catch (PathNotFoundException e) {

				// Recreate as a resolution exception, keeping message and the original exception
				throw new ResolutionException(e.getMessage(), e);

			} catch (CalculationException e) {

				// Recreate as a resolution exception, keeping the original exception and noting the path
				throw new ResolutionException(e.getMessage() + "; in path: " + path,
						e);
			}
		}

		private SizedDomainRange createDomainRange(PathUtilities.DomainDescription domain)
				throws CalculationException {

			if (domain.type.equals(DomainType.CONTINUOUS)) {
				throw new CalculationException("Continuous domain not supported");
			}

			ValueExpression<?> value = domain.expression.calculate(m_AbsolutePathEvaluator);

			if (!value.isScalar()) {
				throw new CalculationException("Unexpected non-scalar domain expression");
			}

			switch (value.getType()) {

				case INTEGER:
					ScalarIntValue integer = Expressions.checkAndCast(ScalarIntValue.class, value);
					// An integer domain of value n becomes IntegerDomainRange.create(1, n); for
					// example, 4 gives create(1, 4).
					return IntegerDomainRange.create(1, integer.getValue());

				case ORDERED_SET:
					ScalarOSValue orderedSet = Expressions.checkAndCast(ScalarOSValue.class, value);
					return EnumeratedDomainSequence.create(orderedSet.getValue());
			}
			throw new CalculationException("Unsupported domain expression (" + domain.expression
					+ ")");
		}
	}

	private static final int MAX_CACHE_SIZE = 100000;

	/**
	 * Holds both computed values and cached failures. Statistics are recorded only when debugging,
	 * which is also the only time reportCachePerformance reads them.
	 */
	private final Cache<Path, Expression> m_ValueCache =
			CacheBuilder.from(Debug.isDebugging() ? "recordStats" : "")
			.maximumSize(MAX_CACHE_SIZE)
			.build();

	final Cache<Pair<String, Path>, Slice> m_DimCache =
			CacheBuilder.from(Debug.isDebugging() ? "recordStats" : "")
			.maximumSize(MAX_CACHE_SIZE)
			.<Pair<String, Path>, Slice>build();

	/**
	 * Unbounded, unlike the other two caches. It is emptied only by clearCache.
	 */
	private LoadingCache<GenericPath, Pair<Path, PathSlice>> m_ScopeCache =
			CacheBuilder.newBuilder().build(
					new CacheLoader<GenericPath, Pair<Path, PathSlice>>() {
						@Override
						public Pair<Path, PathSlice> load(GenericPath key) throws CalculationException,
								ResolutionException {
							Path path = key.resolveDimensions(m_AbsolutePathEvaluator);
							PathSlice pathSlice = path.computePathDimensions(m_AbsoluteDimResolver);
							return Pair.of(path, pathSlice);
						}
					});

	public enum LookupMode {
		/** Uses a null lookup context. */
		NON_INTERACTIVE {
			@Override
			public LookupContext newContext() {
				return LookupContext.nullContext();
			}
		},
		/** Provides conflict info to user while keeping track of operations carried out. */
		INTERACTIVE {
			@Override
			public LookupContext newContext() {
				return LookupContext.newContext();
			}
		};

		/** @return a new lookup context for the given mode. */
		public abstract LookupContext newContext();
	}

	LookupMode m_LookupMode = LookupMode.NON_INTERACTIVE;

	/** @param mode the mode to use during subsequent lookups. */
	public void setLookupMode(LookupMode mode) {
		m_LookupMode = Preconditions.checkNotNull(mode);
	}

	/** Maintains a stack of lookup contexts. */
	private class ContextStack {

		// Stack of lookup contexts.
		private final Deque<LookupContext> m_Contexts = Lists.newLinkedList();

		ContextStack() {
		}

		// Whether to merge the top lookup context into the one below it. If not then it is not
		// folded in, and hence ignored. This is true by default as that's the most common case.
		private boolean m_Merge = true;

		/** Splits the current lookup context into a sub-context. */
		void split() {
			// The bottom context comes from the current lookup mode. Lookups pair split with
			// merge, so the stack is empty between top-level lookups and each one starts a fresh
			// root.
			if (m_Contexts.isEmpty()) {
				// Always have a level, even if on top level.
				m_Contexts.push(m_LookupMode.newContext());
			} else {
				m_Contexts.push(m_Contexts.peek().subContext());
			}
			m_Merge = true;
		}

		/** Merges the top lookup context into the one below it. */
		void merge() {
			// Pops even when merging is cancelled, so the stack depth always matches the number of
			// pending splits. A popped root has no parent and is discarded.
			LookupContext subContext = m_Contexts.pop();
			if (m_Merge && !m_Contexts.isEmpty()) {
				m_Contexts.peek().addSubContext(subContext);
			}
			m_Merge = true;
		}

		/**
		 * Forces the top lookup context to be ignored on the next merge. Only applies to the
		 * immediate subsequent merge() call. The top lookup context may still be used for
		 * other purposes.
		 */
		void cancel() {
			m_Merge = false;
		}

		/** @return the top lookup context. */
		LookupContext currentContext() {
			return m_Contexts.peek();
		}

		@Override
		public String toString() {
			return Joiner.on('\n').join(m_Contexts);
		}
	};
	private final ContextStack m_ConflictStack = new ContextStack();
	/**
	 * Insertion order is nesting order, which suppressCachingForCycle and getMostRecentRealPath
	 * rely on.
	 */
	private final Map<Path, Integer> m_PathsBeingProcessed = Maps.newLinkedHashMap();
	private final Set<Path> m_Cycles = Sets.newHashSet();

	// Count for performance logging
	private static int s_Count = 0;
	private static long s_NanoTime = 0;

	private EventListenerList m_Listeners = new EventListenerList();
	private int m_NetworkCounter = 0;

	PropagationGraphEvent m_Event = new PropagationGraphEvent(this);
	private final BaseModelEntity m_FlowsheetModel;
	final GpromsModelQuery m_Query;
	private final GraphDimensionResolver m_AbsoluteDimResolver
			= new GraphDimensionResolver(ScalarPath.EMPTY);

	/** @return the top-level query for the graph. */
	public GpromsModelQuery getTopQuery() {
		return m_Query;
	}

	/**
	 * @return the top-level model.
	 */
	BaseModelEntity getFlowsheetModel() {
		return m_FlowsheetModel;
	}

	/**
	 * @return a dimension resolver.
	 */
	public DimensionResolver getDimensionResolver() {
		return m_AbsoluteDimResolver;
	}

	UnitPathEvaluator m_AbsolutePathEvaluator = new UnitPathEvaluator(this, ScalarPath.EMPTY,
			Timeout.NEVER);

	/**
	 * Constructor - creates a new propagation graph rooted at a flowsheet.
	 *
	 * @param topModel The flowsheet model
	 */
	public PropagationGraph(BaseModelEntity topModel) {
		this(topModel, new GpromsModelQuery(topModel),
				new DependencyStore());
	}

	/**
	 * Constructor - creates a new propagation graph rooted at a flowsheet, using the given
	 * query and dependency store.
	 */
	@VisibleForTesting
	PropagationGraph(BaseModelEntity topModel, GpromsModelQuery query, DependencyStore ds) {
		m_FlowsheetModel = Preconditions.checkNotNull(topModel);
		m_Query = Preconditions.checkNotNull(query);
		m_Dependencies = Preconditions.checkNotNull(ds);
		m_Networks = Maps.newHashMap();
	}

	/**
	 * Copy constructor
	 */
	public PropagationGraph(PropagationGraph other) {
		// The dependency store is copied, while the network map is filled with the same network
		// objects. Caches start empty.
		this(other.m_FlowsheetModel, other.m_Query,
				new DependencyStore(other.m_Dependencies));
		m_Networks.putAll(other.m_Networks);
	}

	/**
	 * Looks up the value of a path.
	 *
	 * @param pathString The path to look up
	 * @return the value
	 */
	public PropagatedResult lookupValue(String pathString) {
		return lookupValue(pathString, Timeout.NEVER);
	}

	/**
	 * Looks up the value of a path.
	 *
	 * @param pathString The path to look up
	 * @param timeout a timeout
	 * @return the value
	 */
	public PropagatedResult lookupValue(String pathString, Timeout timeout) {
		// An unparseable path yields an error result instead of an exception.
		GenericPath lookupPath = GpromsExpressionFactory.parsePath(m_Query, pathString);
		if (lookupPath == null) {
			return PropagatedResult.newErrorValue("Not a valid path: " + pathString);
		}

		return lookupValue(lookupPath, timeout, LookupMode.NON_INTERACTIVE);
	}

	/**
	 * Looks up the value of a path.
	 *
	 * @param lookupPath the path to look up
	 * @param timeout a timeout
	 * @param mode the lookup mode to use
	 * @return the value
	 */
	public PropagatedResult lookupValue(GenericPath lookupPath, Timeout timeout, LookupMode mode) {

		// Make sure we start afresh
		m_PathsBeingProcessed.clear();

		final long t0 = System.nanoTime();

		try {
			// The mode stays set after the lookup returns and decides the root context of the next
			// lookup.
			setLookupMode(mode);

			ValueExpression<?> value = new UnitPathEvaluator(this, ScalarPath.EMPTY, timeout)
					.evaluate(new PathReference(lookupPath));

			return PropagatedResult.newValueIfScalar(value);

		} catch (PathNotFoundException ex) {
			return PropagatedResult.newUnresolvedValue(ex.getMessage());

		} catch (CalculationException ex) {
			return PropagatedResult.newErrorValue(ex.getMessage());

		} finally {
			reportCachePerformance(System.nanoTime() - t0);
		}
	}

	ValueExpression<?> lookupPath(Path absolutePath, Timeout timeout)  throws CalculationException,
			Timeout.TimeoutException {
		timeout.check();
		// Each lookup gets its own sub-context. merge in the finally block always pops it, so
		// split and merge stay paired even on failure.
		m_ConflictStack.split();
		try {
			List<ScalarValueExpression<?>> values = Lists.newArrayList();
			try {
				for (ScalarPath scalar : absolutePath.expandPath(m_AbsoluteDimResolver)) {
					ScalarValueExpression<?> value = lookupCached(scalar, timeout);
					values.add(value);
				}
			} catch (ResolutionException ex) {
				// A calculation failure wrapped by the dimension resolver is rethrown as itself,
				// so callers see its original type. Other resolution failures become HTML
				// exceptions, which annotateException passes through unchanged.
				if (ex.getCause() instanceof CalculationException) {
					throw (CalculationException) ex.getCause();
				} else {
					throw new HtmlCalculationException(ex.getMessage(), ex);
				}
			}

			return combineValues(absolutePath, values);
		} catch (PathNotFoundException ex) {
			// Assignments gathered while the path turned out unresolved are dropped rather than
			// merged into the caller's context.
			m_ConflictStack.cancel();
			throw ex;
		} finally {
			m_ConflictStack.merge();
		}
	}

	ScalarValueExpression<?> lookupPathAt(Path absolutePath, int index, Timeout timeout)
			throws CalculationException, Timeout.TimeoutException {
		timeout.check();
		m_ConflictStack.split();
		try {

			try {
				ScalarPath scalarPath = absolutePath.extractScalarPathAt(m_AbsoluteDimResolver,
						index);

				ScalarValueExpression<?> value = lookupCached(scalarPath, timeout);
				if (value == null) {
					m_ConflictStack.cancel();
				}
				return value;

			} catch (PathNotFoundException ex) {
				m_ConflictStack.cancel();
				throw ex;
			} catch (ResolutionException ex) {
				if (ex.getCause() instanceof CalculationException) {
					throw (CalculationException) ex.getCause();
				} else {
					throw new HtmlCalculationException(ex.getMessage(), ex);
				}
			}
		} finally {
			m_ConflictStack.merge();
		}
	}


	private ScalarValueExpression<?> lookupCached(ScalarPath scalarPath, Timeout timeout)
			throws CalculationException {

		ScalarValueExpression<?> cached = tryCachedValue(scalarPath);
		if (cached != null) {
			trace("found cached: %s = %s", scalarPath, cached);
			return cached;
		}
		trace("fetch: %s", scalarPath);

		// The map's value is the nesting depth at which a path entered, taken from the map size
		// before insertion, so the first path has depth 0. put returns the old depth when the path
		// is already being processed, which is how a cycle is detected.
		Integer scalarPathDepth = m_PathsBeingProcessed.put(scalarPath, m_PathsBeingProcessed.size());

		if (scalarPathDepth != null) {
			trace("dead-end");
			// The put above overwrote the original depth with the current size. Restore it so the
			// cyclic node keeps its true level for suppressCachingForCycle and for its later
			// removal.
			m_PathsBeingProcessed.put(scalarPath, scalarPathDepth);
			// Every path entered after the cyclic node saw only a partial result, so none of them
			// may be cached during this evaluation.
			suppressCachingForCycle(scalarPathDepth);
			throw new PathNotFoundException(this, scalarPath);
		}

		ScalarValueExpression<?> value = null;

		try {
			value = lookupScalar(scalarPath, timeout);
			cacheValue(scalarPath, value);
			return value;

		} catch (CalculationException ex) {
			// Don't cache transient exceptions like timeouts
			if (!(ex instanceof TimeoutCalculationException)) {
				cacheException(scalarPath, ex);
			}
			throw ex;

		} finally {
			// Removal happens after cacheValue or cacheException has run, so a path marked in
			// m_Cycles is still kept out of the cache. The mark lasts only until that path
			// finishes.
			m_PathsBeingProcessed.remove(scalarPath);
			m_Cycles.remove(scalarPath);
			if (value == null) {
				trace("unresolved");
			} else {
				trace("value: %s", value);
			}
		}
	}

	private void trace(String str, Object... objects) {
		if (ENABLE_TRACE) {
			StringBuilder sb = new StringBuilder();
			sb.append(indentWithAdjustment(-1));
			sb.append(String.format(str, objects));
			Debug.log(sb.toString());
		}
	}

	private String indentWithAdjustment(int adjustment) {
		// Two spaces per nesting level; with 3 paths in progress and an adjustment of -1, this
		// gives 4 spaces.
		int level = m_PathsBeingProcessed.size() + adjustment;
		return StringUtils.getSpaces(level * 2);
	}

	/** Gather unique matches and push caching up to this level.
	 *
	 * @param scalarPath which is given.
	 * @return the value expression.
	 * @throws CalculationException If anything goes wrong calculating the value expression.
	 */
	private ScalarValueExpression<?> lookupScalar(ScalarPath scalarPath, Timeout timeout)
			throws CalculationException {
		assert scalarPath.isApparentlyScalar();

		List<Match> matchingDependencies = getMatchingDependencies(scalarPath, timeout);
		Set<Path> unresolvedPaths = Sets.newTreeSet();

		ScalarValueExpression<?> result = null;
		// Every matching assignment is evaluated. A match that cannot resolve yet contributes its
		// unresolved paths and is skipped. Any other failure aborts the lookup with the
		// assignment's origin attached.
		for (Match match : matchingDependencies) {

			final ScalarValueExpression<?> next;
			final Assignment assign = match.assignment;

			try {
				next = assign.rhs.calculateAt(match.scope, match.flatIndex);

			} catch (PathNotFoundException ex) {
				unresolvedPaths.addAll(ex.getPaths());
				continue;

			} catch (CalculationException ex) {
				throw annotateException(assign, ex);
			}

			m_ConflictStack.currentContext().addAssignment(assign);
			if (result == null) {
				result = next;
			} else {
				// Two assignments giving unequal values for the same scalar are a conflict. It is
				// reported with the trace gathered in the current lookup context.
				if (!result.equals(next)) {
					throw newConflictException(match.scope.getUnitPath(), assign, result, next);
				}
			}
		}

		// With no value, unresolved dependencies are reported in preference to the looked-up path
		// itself, so the error names what is actually missing.
		if (result == null) {
			if (unresolvedPaths.isEmpty()) {
				throw new PathNotFoundException(this, scalarPath);
			} else {
				throw new PathNotFoundException(this, unresolvedPaths);
			}
		}
		assert result.isScalar();
		return result;
	}

	private CalculationException annotateException(Assignment assign, CalculationException ex) {

		// HTML exceptions already carry their annotation. Timeouts must keep their type so
		// lookupCached can tell them apart and leave them uncached.
		if (ex instanceof HtmlCalculationException || ex instanceof TimeoutCalculationException) {
			return ex;
		}

		String trace = assign.origin.toHtml(m_FlowsheetModel, assign, 1);
		String msg = "<html><body>" + ex.getMessage() + "<br>" + trace + "</body></html>";
		return new HtmlCalculationException(msg, ex);
	}

	private ScalarValueExpression<?> tryCachedValue(Path scalarPath) throws CalculationException {

		Expression cached = m_ValueCache.getIfPresent(scalarPath);
		// Failures are cached alongside values. An error entry is replayed by evaluating it, which
		// rethrows the stored exception instead of returning.
		if (cached instanceof ErrorExpression) {
			// re-throw the original exception
			((ErrorExpression) cached).calculateAt(null, -1); // will never return
			assert false;
		}

		// Null on a cache miss, which lookupCached treats as "not cached".
		return ((ScalarValueExpression<?>) cached);
	}

	private void cacheValue(Path scalarPath, ScalarValueExpression<?> value) {
		assert value != null;

		if (!m_Cycles.contains(scalarPath)) {
			m_ValueCache.put(scalarPath, value);
		}
	}

	private void cacheException(Path scalarPath, CalculationException ex) {
		assert ex != null;

		if (!m_Cycles.contains(scalarPath)) {
			m_ValueCache.put(scalarPath, new CachedCalculationException(ex));
		}
	}


	/** Reports performance numbers. */
	public void reportCachePerformance(long nanoTime) {
		// The count and total are static, so they accumulate over all graphs. Nanoseconds are
		// divided by 1000000 to give milliseconds, so 2500000 becomes 2ms. Hit rates are
		// truncated, so 0.876 prints as 87%.
		s_Count++;
		s_NanoTime += nanoTime;

		if (!Debug.isDebugging()) {
			return;
		}

		CacheStats vcStats = m_ValueCache.stats();
		CacheStats dcStats = m_DimCache.stats();

		Debug.log(new StringBuilder()
				.append("PropGraph query=").append(s_Count).append("; ")
				.append((nanoTime / 1000000)).append("ms total=").append((s_NanoTime / 1000000))
				.append("; ")
				.append("Lookup: entries=").append(m_ValueCache.size())
				.append(" hit=").append(vcStats.hitCount()).append(" miss=")
				.append(vcStats.missCount()).append(" (")
				.append((int) (vcStats.hitRate() * 100)).append("%)").append("; ")
				.append("Dims: entries=").append(m_DimCache.size())
				.append(" hit=").append(dcStats.hitCount()).append(" miss=")
				.append(dcStats.missCount()).append(" (")
				.append((int) (dcStats.hitRate() * 100)).append("%)")
				.toString(),
				4);
	}

	/**
	 * Marks paths strictly deeper than the cyclic node. Example: A at depth 0, B at 1 and C at 2,
	 * then A is requested again with level 0. B and C go into m_Cycles, while A itself stays
	 * cacheable.
	 */
	private void suppressCachingForCycle(int cyclicNodeLevel) {
		for (Map.Entry<Path, Integer> pathAndLevel : m_PathsBeingProcessed.entrySet()) {
			if (pathAndLevel.getValue() > cyclicNodeLevel) {
				Path path = pathAndLevel.getKey();
				m_Cycles.add(path);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private ValueExpression<?> combineValues(Path absolutePath,
			List<ScalarValueExpression<?>> values)
			throws CalculationException {

		int size = values.size();

		// No elements gives an empty vector typed from the parameter's declaration. A single
		// element is returned as the scalar itself, not as a one-element vector.
		if (size == 0) {
			return newZeroSizedValue(absolutePath);
		} else if (size == 1) {
			return values.get(0);
		} else {
			return Expressions.constructVectorValueInferringType(values);
		}
	}

	private ValueExpression<?> newZeroSizedValue(Path absolutePath)
			throws PathNotFoundException {

		TypeSymbols.ParameterTypeInfo typeInfo
			= PathUtilities.resolveParameterTypeEx(m_Query, absolutePath.toString());

		if (typeInfo != null) {

			if (typeInfo.parameterType != null) {
				switch (typeInfo.parameterType) {
				case ORDERED_SET:
					return new VectorOSValue(new String[0][]);
				case INTEGER:
					return new VectorIntValue();
				case LOGICAL:
					return new VectorLogicalValue();
				// Both real and value-typed parameters produce an empty real vector.
				case REAL:
				case VALUE_TYPE:
					return new VectorRealValue();
				}
			}
			Debug.log("Unsupported parameter type: " + typeInfo.typeName, 4);
		}
		// A path whose type is unknown or unsupported is reported as not found.
		throw new PathNotFoundException(this, absolutePath);
	}

	/**
	 * One usable assignment for a lookup: the evaluator scoped to the matched unit instance, and
	 * the element index within the assignment's parameter.
	 */
	private static final class Match {
		UnitPathEvaluator scope;
		Assignment assignment;
		int flatIndex;

		public Match(DependencyStore.Dependency dependency,
				UnitPathEvaluator scopedResolver, int index) {
			this.scope = scopedResolver;
			this.assignment = dependency.assignment;
			this.flatIndex = index;
		}
	}

	/** Returns the matching deps for the concrete given path.
	 *
	 * @param lookup The path to search.
	 * @return The matching dependencies.
	 */
	private List<Match> getMatchingDependencies(ScalarPath lookup, Timeout timeout) {
		List<Match> result = Lists.newArrayList();

		for (DependencyStore.Dependency candidate : m_Dependencies.getCandidates(lookup)) {
			try {
				Match match = tryCandidate(lookup, candidate, timeout);
				if (match != null) {
					result.add(match);
				}
			} catch (ResolutionException ex) {
				trace("candidate discarded: '%s', due to ResolutionExc: %s", candidate,
						ex.getMessage());
			} catch (CalculationException ex) {
				trace("candidate discarded: '%s', due to CalculationExc: %s", candidate,
						ex.getMessage());
			}
		}

		return result;
	}

	/**
	 * Attempts to use the given dependency to resolve the given scalar path.
	 *
	 * @param lookup The given scalar path
	 * @param candidate A candidate dependency, at the moment of calling assumed to be a dependency
	 *            that uses an iteration parallel to the 'lookup'. If that turns out to be false,
	 *            this method returns a null.
	 * @return a Match for this dependency, or null if there isn't one.
	 * @throws CalculationException
	 * @throws ResolutionException
	 */
	private Match tryCandidate(ScalarPath lookup, DependencyStore.Dependency candidate,
			Timeout timeout)
			throws CalculationException, ResolutionException {

		// Get 'scopePath' (the 'unit' scope) and PathSlice (all dimensions below this as single
		// vector) from candidate. If needed, this invokes resolveDims implicitly.
		final Pair<Path, PathSlice> scopePath;
		try {
			scopePath = m_ScopeCache.get(candidate.scope);
		} catch (ExecutionException e) {
			// The loader's checked exceptions arrive wrapped in ExecutionException. They are
			// unwrapped to their declared types, and anything else propagates unchecked.
			Throwables.propagateIfPossible(e.getCause(),
					CalculationException.class, ResolutionException.class);
			throw Throwables.propagate(e);
		}

		// Split incoming path according to 'scopePath' and capture dimensions.
		int scopeLen = scopePath.first.length();

		// Check incoming path dimensions against scopePath dimensions. Note getPathDimensions
		// will create new dimensions, i.e. wildcards, for GLOBAL parameters
		FixedDomain[][] unitIndexes = lookup.getPathDimensions(0, scopeLen);
		FixedDomain[][] paramIndexes = lookup.getPathDimensions(scopeLen, lookup.length());

		// Only called for its check against the scope's dimensions; the offset itself is not used.
		scopePath.second.getFlatOffset(unitIndexes);

		ScalarPath fixedUnitPath = scopePath.first.createFixedPath(unitIndexes);
		UnitPathEvaluator scopedResolver = new UnitPathEvaluator(this, fixedUnitPath, timeout);
		GraphDimensionResolver unitDimResolver = new GraphDimensionResolver(fixedUnitPath);

		// For now, its impossible to determine if a path with network parameter actually matches
		// iterator bounds as these parameters have no explicit dimension references, they have
		// implicit dimensions that are entirely resolved at run-time.

		// Similarly we should bail when we are looking for a '#' path
		if (!(candidate.getExpression() instanceof NetworkedParameter)
				&& lookup.getElement(0).getName().charAt(0) != '#') {

			ImmutableList<ScopedFor> iters = candidate.assignment.iterators;
			IteratedPoints iteratorValues =
					new IteratedPointsBuilder(scopedResolver).build(iters);
			ImmutableList<String> iteratorNames = getIteratorNames(iters);

			boolean relevant = solveIteratorValues(scopedResolver, unitDimResolver,
					iteratorNames, iteratorValues, candidate.getParameter(), lookup.subpath(scopeLen));

			if (!relevant) {
				trace("candidate discarded: '%s', parameter '%s' in unit '%s' is "
						+ "out of range with iterators %s",
						candidate, candidate.getParameter(), fixedUnitPath, iteratorNames);
				return null;
			}
		}

		// Resolve remaining parameter dims of the candidate relative to this unit
		Path relativeParamPath = candidate.getParameter().resolveDimensions(scopedResolver);

		// Create a PathSlice for the remaining parameter dimensions and check that the lookups
		// remaining dims are within bounds. Note getFlatOffset will create new dimensions,
		// i.e. wildcards, for GLOBAL parameters
		PathSlice paramSlice = relativeParamPath.computePathDimensions(unitDimResolver);
		// The flat offset of the lookup within the parameter's slice is the element index later
		// passed to calculateAt.
		int index = paramSlice.getFlatOffset(paramIndexes);
		return new Match(candidate, scopedResolver, index);
	}

	private ImmutableList<String> getIteratorNames(ImmutableList<ScopedFor> iters) {
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (ScopedFor iter : iters) {
			builder.add(iter.name);
		}
		return builder.build();
	}


	/**
	 * Quickly rules out paths that would come from this dependency but which have out of
	 * range iterators. Returns true if some combination of iterator values puts the lookup
	 * within the range of the parameter path.
	 */
	private boolean solveIteratorValues(UnitPathEvaluator evaluator,
			GraphDimensionResolver unitDimResolver, ImmutableList<String> iteratorNames,
			IteratedPoints iteratedPoints, GenericPath paramPath, ScalarPath lookup)
					throws CalculationException, ResolutionException {

		// A null node means every iterator is bound, so the current bindings are tested against
		// the parameter's range.
		if (iteratedPoints == null) {
			Path resolvedPath = paramPath.resolveDimensions(evaluator);
			return lookup.isWithinRange(resolvedPath.computePathDimensions(unitDimResolver));
		}

		// Each level binds the first remaining iterator name and hands the rest to its children.
		// Example: iterators i over 2 points and j over 3 give up to 6 range checks, stopping at
		// the first that fits.
		ImmutableList<String> namesTail = iteratorNames.subList(1, iteratorNames.size());

		int count = iteratedPoints.locus.getNumPoints();
		for (int i = 0; i < count; i++) {
			// Bindings are set on the shared evaluator and are not reset after the search.
			evaluator.putIterator(iteratorNames.get(0), (iteratedPoints.locus).getPointAt(i));

			IteratedPoints child = iteratedPoints.children.get(i);
			if (solveIteratorValues(evaluator, unitDimResolver, namesTail, child, paramPath,
					lookup)) {
				return true;
			}
		}
		return false;
	}

	private CalculationException newConflictException(Path scopePath, Assignment assign,
			ValueExpression<?> oldVal,
			ValueExpression<?> newVal) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><b>Conflicting values were found for parameter "
				+ getMostRecentRealPath() + ":</b><br>\n");
		List<String> values = Lists.newArrayList();
		values.add(StringEscapeUtils.escapeHtml(formatForTooltip(oldVal)));
		values.add(StringEscapeUtils.escapeHtml(formatForTooltip(newVal)));
		sb.append(HtmlUtils.renderUnorderedListAsHtmlTable(values));
		if (!m_ConflictStack.currentContext().isEmpty()) {
			sb.append("<b>The following parameter specifications may help to trace the "
					+ "cause: </b><br>\n");
			sb.append(m_ConflictStack.currentContext().getTrace(m_FlowsheetModel, scopePath));
		}
		sb.append("</html>");

		return new HtmlCalculationException(sb.toString());
	}

	private String getMostRecentRealPath() {
		ArrayList<Path> paths = Lists.newArrayList(m_PathsBeingProcessed.keySet());
		ListIterator<Path> iter = paths.listIterator(paths.size());

		// Walks the processing stack from the most recent entry back, skipping paths whose text
		// starts with '#'. Returns null if all of them do.
		while (iter.hasPrevious()) {
			String pathStr = iter.previous().toString();
			if (pathStr.charAt(0) != '#') {
				return pathStr;
			}
		}

		assert false;
		Debug.warn("PropagationGraph - at least one real path expected in: " + paths);
		return null;
	}

	private String formatForTooltip(ValueExpression<?> value) {
		return StringUtils.formatText(value.formatAsString(), MAX_TOOLTIP_LINE, 8);
	}

	/**
	 * This method removes any nodes with the supplied name as a source.
	 *
	 * @param source The name of the object that has been removed
	 * @return the result reported by the dependency store
	 */
	public boolean removeNodesWithSource(String source) {
		clearCache();
		return m_Dependencies.removeNodesWithSource(source);
	}

	private void clearCache() {
		// Caches may only be dropped between lookups, never while a path is being evaluated.
		assert m_PathsBeingProcessed.isEmpty();
		m_ValueCache.invalidateAll();
		m_DimCache.invalidateAll();
		// The scope cache is cleared too, since scope dimensions can change along with the
		// dependencies.
		m_Cycles.clear();
		m_ScopeCache.invalidateAll();
	}

	/**
	 * Updates the graph with respect to new unit specifications.
	 *
	 * @param unitNames names of units
	 * @param unitSpecs new content of unit spec for flowsheet unit
	 */
	public void updateUnitSpecifications(String [] unitNames, UnitSpecification [] unitSpecs) {

		// for each name in unit names
		for (int ii = 0; ii < unitNames.length; ++ii) {
			// A unit's old nodes are removed before its new specs are added, so a spec replaces
			// the previous one rather than adding to it. unitSpecs must be at least as long as
			// unitNames.
			removeNodesWithSource(unitNames[ii]);
			PropagationGraphSpecifier.addSpecs(this, unitSpecs[ii], unitNames[ii]);
		}

		// refresh to make sure calcs are the right ones.
		fireGraphChanged();
	}


	/**
	 * Create and configure a resolver that has unitPath as context to set the scope for in
	 * query.
	 *
	 * @param unitPath, path to use as UNIT scope
	 * @return a resolver set up with UNIT scope for the unitPath
	 */
	public UnitPathEvaluator getResolverForUnit(String unitPath, Timeout timeout)
			throws CalculationException {

		UnitPathEvaluator absoluteResolver = new UnitPathEvaluator(this, ScalarPath.EMPTY, timeout);

		// An empty unit path means the top level.
		if (unitPath.isEmpty()) {
			return absoluteResolver; // base case
		}

		GenericPath genPath = GpromsExpressionFactory.parsePath(m_Query, unitPath);
		if (genPath == null) {
			throw new CalculationException("Invalid path to UNIT: " + unitPath);
		}
		Path concretePath = genPath.resolveDimensions(absoluteResolver);
		return new UnitPathEvaluator(this, concretePath, timeout);
	}

	public UnitPathEvaluator newReferenceEvaluator(ScalarPath unitInstance, Timeout timeout) {
		return new UnitPathEvaluator(this, unitInstance, timeout);
	}


	private static final com.google.common.collect.Ordering<Object> ALPHANUMERIC_ORDERING =
			com.google.common.collect.Ordering.from(AlphaNumericComparator.CASE_MATTERS)
			.onResultOf(Functions.toStringFunction());
	private static final Comparator<DependencyStore.Dependency> DEPENDENCY_ORDER =
			new  Comparator<DependencyStore.Dependency>() {
		@Override
		public int compare(DependencyStore.Dependency pn1, DependencyStore.Dependency pn2) {
			// Compares the text of each part with the case-sensitive alphanumeric comparator, so
			// the dump does not depend on insertion order.
			return com.google.common.collect.ComparisonChain.start()
					.compare(pn1.scope, pn2.scope, ALPHANUMERIC_ORDERING)
					.compare(pn1.getParameter(), pn2.getParameter(), ALPHANUMERIC_ORDERING)
					.compare(pn1.getExpression(), pn2.getExpression(), ALPHANUMERIC_ORDERING)
					.result();
		};
	};

	/** Dump propagation graph in human readable format */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("PropagationGraph: " + m_FlowsheetModel + '\n');

		ImmutableMultimap<String, DependencyStore.Dependency> candidateMap =
				m_Dependencies.getCandidateMap();

		Set<String> keys = Sets.newTreeSet(AlphaNumericComparator.CASE_MATTERS);
		keys.addAll(candidateMap.keys());

		for (String key : keys) {
			// A sentinel that no path text is expected to equal, so the first dependency of each
			// key is printed with "<--".
			String previous = "&*()$%$()";
			List<DependencyStore.Dependency> deps = Lists.newArrayList(candidateMap.get(key));
			Collections.sort(deps, DEPENDENCY_ORDER);

			for (DependencyStore.Dependency dependency : deps) {

				GenericPath path = GenericPaths.scopeReferences(dependency.scope,
						dependency.getParameter());

				sb.append("  ");

				String pathString = path.toString();
				// Consecutive dependencies with the same path text, ignoring case, print "<==" and
				// show the network header only once.
				boolean alsoEqualTo = previous.equalsIgnoreCase(pathString);

				NetworkedParameter network = path.length() == 1
						? m_Networks.get(pathString) : null;

				if (network == null) {
					sb.append(path).append(" ");
				} else {
					if (!alsoEqualTo) {
						sb.append(network).append("\n      ");
					} else {
						sb.append("    ");
					}
				}

				sb.append(alsoEqualTo ? "<== " : "<-- ");

				printReference(sb, dependency);
				sb.append("\n");

				previous = pathString;
			}
		}
		return sb.toString();
	}

	private void printReference(StringBuilder sb, DependencyStore.Dependency dependency) {
		Expression expr = dependency.getExpression();

		if (expr instanceof NetworkedParameter) {
			sb.append(((NetworkedParameter) expr).getName());

		} else {
			GenericPath scope = dependency.scope;
			if (scope != null && !scope.isEmpty()) {
				sb.append(scope).append(" :: ");
			}

			sb.append(expr.formatAsString());
			ImmutableList<ScopedFor> iters = dependency.assignment.iterators;
			if (!iters.isEmpty()) {
				sb.append(" ").append(iters);
			}
		}
	}

	/**
	 * Adds a listener that will be notified when this graph changes
	 * (units added, removed or updated).
	 *
	 * @param listener - propagation listener
	 */
	public void addListener(PropagationGraphListener listener) {
		m_Listeners.add(PropagationGraphListener.class, listener);
	}

	/**
	 * Removes a listener that will noted when this graph changes (units added, removed or updated).
	 *
	 * @param listener - propagation listener
	 */
	public void removeListener(PropagationGraphListener listener) {
		m_Listeners.remove(PropagationGraphListener.class, listener);
	}

	// ------------------------------------------------------------------
	// Callback methods for specifiers follow

	/**
	 * Registers the given assignment within the given unit scope.
	 *
	 * @param unitPath the scope contributed by the given assignment.
	 * @param assignment the assignment to register.
	 */
	void addNode(GenericPath unitPath, Assignment assignment) {
		addNode(unitPath, assignment, null);
	}

	void addNode(GenericPath unitPath, Assignment assignment, String specificationSource) {
		// Every added node clears all caches, since any cached value may depend on it.
		m_Dependencies.add(new DependencyStore.Dependency(unitPath, assignment,
				specificationSource));
		clearCache();
	}

	void addNetwork(ImmutableSet<GenericPath> equalPorts, String paramName) {
		// A network name is a single path element. That is how resolveUncached finds it: an empty
		// instance path plus the bare attribute name.
		assert paramName.indexOf('.') == -1;

		// The counter is incremented before use, so the first network gets 1.
		NetworkedParameter network = new NetworkedParameter(paramName, equalPorts, ++m_NetworkCounter);

		// Network names are kept in the string pool.
		String networkName = StringPool.getPooledString(network.getName().toString());
		m_Networks.put(networkName, network);
	}

	void addConnection(TopologyNetworkBuilder.ConnectedPorts conn, String paramName) {

		// insert two dependencies.
		GenericPathElement paramPathElementName = GenericPathElement.of(paramName);
		GenericPath path1 = conn.first.concat(paramPathElementName);
		GenericPath path2 = conn.second.concat(paramPathElementName);

		PathReference referenceTo1 = new PathReference(path1);
		PathReference referenceTo2 = new PathReference(path2);

		// Two mirrored assignments let either side of the connection be resolved from the other.
		// The cycle check in lookupCached stops them from recursing into each other.
		addNode(conn.scope, new Assignment(path1, referenceTo2, conn.iterators));
		addNode(conn.scope, new Assignment(path2, referenceTo1, conn.iterators));
	}

	/** Gets called when all networks have been specified, i.e. after all calls to
	 *  {@code addNetwork()} by specifiers.  */
	void linkNetworks() {

		// Each port's parameter is assigned from the network in the top-level scope. This must run
		// after every addNetwork call so that all ports are linked.
		for (NetworkedParameter network : m_Networks.values()) {
			for (GenericPath port : network.getEqualPorts()) {
				GenericPath netParam = port.concat(GenericPathElement.of(network.getParameterName()));

				addNode(GenericPath.of(), new Assignment(netParam, network));
			}
		}

		for (NetworkedParameter network : m_Networks.values()) {
			m_Dependencies.addNetwork(network);
		}

		clearCache(); // TODO: Invalidate only related parts of cache
	}

	/** Removes all networked parameter nodes from dependencies. */
	@VisibleForTesting
	void unlinkNetworks() {
		for (NetworkedParameter net : m_Networks.values()) {
			m_Dependencies.removeNodesWithNetwork(net);
		}
	}

	// ... end of callback methods for specifiers
	// ------------------------------------------------------------------

	/** Invokes the methods registered as listeners when the set of nodes in the graph changes. */
	void fireGraphChanged() {
		// Cached values may depend on nodes that changed, so the caches are dropped before
		// listeners run and query the graph again.
		clearCache();

		for (PropagationGraphListener listener : m_Listeners
				.getListeners(PropagationGraphListener.class)) {

			listener.propagationGraphChanged(m_Event);
		}
	}

	/** @return The assignments candidates for the fully specified path. */
	@VisibleForTesting
	Collection<DependencyStore.Dependency> getCandidates(Path concretePath) {
		return m_Dependencies.getCandidates(concretePath);
	}

	/** Access to the foresult cache */
	public FOResultCache getFoResultCache() {
		return m_FlowsheetModel.getProject().getFOResultCache();
	}

	/** @return a list of all parameters in the dependency store. */
	public List<GenericPath> getAvailableParameters() {
		return m_Dependencies.getAllParameterPaths();
	}
}
