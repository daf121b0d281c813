package valviza.gpparser;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Queues;

import java.util.Deque;
import java.util.List;

import valviza.expression.Expression;
import valviza.expression.GenericPath;
import valviza.expression.GenericPathElement;
import valviza.expression.GenericPaths;
import valviza.expression.PathReference;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.util.Debug;

/**
 * Base class for visiting the AST in such a way that the WITHIN stack is maintained.
 */
public abstract class ASTWithinStack {

	/** A within scope containing the query for resolving identifiers and the
	 * corresponding path at which the scope opens. */
	private static class WithinScope {
		/**
		 * Never null; a WITHIN that could not be resolved is stored as a null entry in the stack
		 * instead.
		 */
		public final GpromsCompletionQuery query;
		public final GenericPath withinPath;

		public WithinScope(final GpromsCompletionQuery query, final GenericPath path) {
			this.query = Preconditions.checkNotNull(query);
			this.withinPath = Preconditions.checkNotNull(path);
		}
	}

	/**
	 * Returns the WITHIN path that prefixes the passed path, or an empty path if no prefix
	 * applies. An empty path is returned for FOR iterators and for paths that do not fully
	 * resolve.
	 */
	private final GenericPaths.ScopeResolver m_ScopeResolver = new GenericPaths.ScopeResolver() {
		@Override public GenericPath resolveScope(final GenericPath path) {
			Preconditions.checkArgument(path.length() > 0, "Path to be scoped must not be empty");

			final GenericPathElement firstElem = path.getElement(0);
			final String firstId = firstElem.getName();

			// Only a bare identifier can name an iterator: "i" matches, but "i(1)" or "i.x" go on
			// to the WITHIN scopes.
			if (path.length() == 1 && firstElem.getDomainCount() == 0) {  // try for-iterators
				for (final ScopedFor fi : getForIterators()) {
					if (fi.name.equalsIgnoreCase(firstId)) {
						return GenericPath.of();
					}
				}
			}
			// try within scopes
			for (final WithinScope withinScope : getWithinScopes()) {
				if (withinScope.query != null &&
					withinScope.query.containsSymbol(firstId)) {

					GpromsCompletionQuery scope = withinScope.query.resolveInto(firstId);
					// For A.B.C, A is found in the scope, then B and C must each resolve in turn.
					// Any miss means no prefix, even though A matched.
					for (final String id : path.subpath(1).getPathNames()) {
						if (scope == null || !scope.containsSymbol(id)) {
							return GenericPath.of();
						}
						scope = scope.resolveInto(id);
					}
					// Only the scope's prefix is returned, not the resolved path itself.
					return withinScope.withinPath;
				}
			}
			return GenericPath.of();
		}
	};


	/** All WITHIN scopes on the stack; unresolved scopes are pushed as <code>null</code>. */
	private final Deque<WithinScope> m_WithinScopes = Lists.newLinkedList();
	/**
	 * The iterator is built at the FOR node but activated only at DO. This way the FOR's own range
	 * expressions are scoped without the new variable in view.
	 */
	private ScopedFor m_DeferredIterator = null;
	private final Deque<ScopedFor> m_ForScopes = Queues.newArrayDeque();
	/**
	 * Snapshot of m_ForScopes; reset to null on every change to it.
	 */
	private ImmutableList<ScopedFor> m_ForScopesCached = null;
	private final InnerVisitor m_InnerVisitor = new InnerVisitor();

	class InnerVisitor implements ASTNodeExitHandler {
		@Override public boolean nodeVisited(ASTWithOffset[] matchedNodes) {
			final ASTWithOffset ast = matchedNodes[0];
			switch (ast.getType()) {
			case GpromsTokenTypes.KW_within:  // WITHIN
				processWithin(ast.getFirstChild());
				break;
			case GpromsTokenTypes.KW_do:  // DO: the deferred iterator becomes active
				// A null iterator (a malformed FOR) pushes nothing. Exit relies on
				// createForIterator also returning null for the same node, so pushes and pops stay
				// paired.
				if (m_DeferredIterator != null) {
					m_ForScopes.addLast(m_DeferredIterator);
					m_ForScopesCached = null;
				}
				m_DeferredIterator = null;
				break;
			case GpromsTokenTypes.KW_for:  // FOR iterator
				m_DeferredIterator = createForIterator(ast);
				break;
			default:
				break;  // nothing
			}
			// Runs after the scope update, so a WITHIN node's children see the new scope.
			ASTWithinStack.this.nodeVisited(matchedNodes[0]);
			return false;  // don't stop
		}

		@Override public void nodeExited(ASTWithOffset[] matchedNodes) {
			final ASTWithOffset ast = matchedNodes[0];
			// The subclass is told before the scope is popped, so it still sees the scope the node
			// opened.
			ASTWithinStack.this.nodeExited(ast);
			switch (ast.getType()) {
			case GpromsTokenTypes.KW_within:  // WITHIN
				// The constructor's base scope must never be popped.
				if (isInsideWithin()) {
					m_WithinScopes.pop();
				} else {
					Debug.unexpected();
				}
				break;
			case GpromsTokenTypes.KW_for:  // FOR iterator
				final ScopedFor iter = createForIterator(ast);
				if (iter != null) {
					// FOR loops nest, so the iterator being exited is always the last one added.
					assert(iter.name.equals(m_ForScopes.getLast().name));
					m_ForScopes.removeLast();
					m_ForScopesCached = null;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Constructs a stack visitor and sets the initial scope query.
	 */
	public ASTWithinStack(final GpromsCompletionQuery query) {
		// Base scope with an empty path. It stays at the bottom; walk asserts it is the only entry
		// left.
		m_WithinScopes.push(new WithinScope(query, GenericPath.of()));
	}

	/** Method is called when an AST node is visited the first time. */
	protected abstract void nodeVisited(ASTWithOffset node);

	/** Method is called after all child nodes have been visited. */
	protected void nodeExited(final ASTWithOffset node) {
		// do nothing
	}

	/**
	 * Replaces all references with the path by making them absolute, i.e. replacing
	 * prefixes with the within paths they refer to.
	 * @param path  The path to replace all references in
	 * @return The updated path where any word used at the beginning has been replaced
	 *         by the path that begins with that word.
	 */
	protected GenericPath makeAbsolutePath(final GenericPath path) {
		// An empty path has nothing to scope and is returned unchanged.
		if (path.isEmpty()) {
			Debug.unexpected();
			return path;
		} else {
			return GenericPaths.scopeReferences(m_ScopeResolver, path);
		}
	}

	/**
	 * Turns the passed AST node into a {@link GenericPath} and replaces all references
	 * with the path by making them absolute, i.e. replacing prefixes with the within
	 * paths they refer to.
	 * @param aPath  The AST representation of the path to replace all references in
	 * @return The updated path where any word used at the beginning has been replaced
	 *         by the path that begins with that word.
	 */
	protected GenericPath parseToAbsolutePath(final ASTWithOffset aPath) {
		if (aPath.getType() != GpromsTokenTypes.TK_PATHNAME) {  // element name
			return null;
		}
		final GenericPath path = parsePath(aPath);
		if (path == null) {
			return null;
		}
		return makeAbsolutePath(path);
	}

	/**
	 * Scopes the passed expression under the current {@link #getWithinScopes() WITHIN stack},
	 * i.e. all identifiers are replaced with absolute, dot-separated paths.
	 */
	protected Expression scopeReferences(final Expression ex) {
		return GenericPaths.scopeExpression(m_ScopeResolver, ex);
	}

	/**
	 * Returns whether at least one WITHIN clause has been entered.
	 */
	protected final boolean isInsideWithin() {
		// The threshold is 2 because the bottom entry is the constructor's scope. Null entries for
		// unresolved WITHINs count too.
		return m_WithinScopes.size() >= 2;
	}

	/**
	 * Returns whether the visited path currently lies inside a FOR loop.
	 */
	protected final boolean isInsideFor() {
		return !m_ForScopes.isEmpty();
	}

	/**
	 * Returns all iterators that are currently scoped, in order of their evaluation.
	 */
	protected final ImmutableList<ScopedFor> getForIterators() {
		if (m_ForScopesCached == null) {
			// The same list is reused until the FOR stack changes.
			m_ForScopesCached = ImmutableList.copyOf(m_ForScopes);
		}
		return m_ForScopesCached;
	}

	/**
	 * Starts walking from the passed node.
	 */
	public final void walk(final ASTWithOffset ast) {
		ASTUtils.walk(m_InnerVisitor, ast);
		// After a full walk every push must have been matched by a pop on exit.
		assert(m_ForScopes.isEmpty());
		assert(m_WithinScopes.size() == 1);
	}


	/* @param withinPath  The AST describing the target path */
	private void processWithin(final ASTWithOffset withinPath) {
		final GenericPath path = parsePath(withinPath);
		if (path == null) {
			final Expression expr = parseExpression(withinPath);
			if (expr != null) {
				// A WITHIN target that is an expression rather than a path is only logged.
				Debug.log("Unhandled WITHIN expression: " + expr);
			}
			// keep the stack balanced with the pop on exit
			m_WithinScopes.push(null);
			return;
		}

		final GpromsCompletionQuery scopeQuery = GpromsCompletionQuery.resolveScope(getScopeQueries(), path.getPathNames());
		if (scopeQuery == null) {
			// An unresolved path still pushes null, so the pop on exit stays balanced.
			m_WithinScopes.push(null);
		} else {
			// Resolved against the enclosing scopes before the push, so a nested WITHIN stores a
			// full path and never resolves against itself.
			final GenericPath scopePath = GenericPaths.scopeReferences(m_ScopeResolver, path);
			m_WithinScopes.push(new WithinScope(scopeQuery, scopePath));
		}
	}

	/**
	 * Returns null for any unexpected child layout. Accepted forms: name IN set-expression DO, or
	 * name from to [STEP step] DO.
	 */
	private ScopedFor createForIterator(final ASTWithOffset aFor) {
		assert(aFor.getType() == GpromsTokenTypes.KW_for);
		final ASTWithOffset aName = aFor.getFirstChild();
		if (aName == null || aName.getText() == null) {
			return null;
		}
		final ASTWithOffset aNext = aName.getNextSibling();
		if (aNext == null) {
			return null;
		}
		if ("IN".equalsIgnoreCase(aNext.getText())) {
			final ASTWithOffset aOsExpr = aNext.getFirstChild();
			final ASTWithOffset aDo = aNext.getNextSibling();
			if (aOsExpr == null || aDo == null || aDo.getType() != GpromsTokenTypes.KW_do) {
				return null;
			}
			return new OrderedSetScopedFor(aName.getText(),
					scopeReferences(parseExpression(aOsExpr)));
		} else {
			// normal range for iterator
			final ASTWithOffset aFrom = aNext;
			final ASTWithOffset aTo = aNext.getNextSibling();
			if (aTo == null)  {
				return null;
			}
			ASTWithOffset aStep = aTo.getNextSibling();
			ASTWithOffset aDo = aStep;
			// With no STEP node, the sibling after the upper bound must be DO.
			if (aStep == null || aStep.getType() != GpromsTokenTypes.KW_step) {  // no STEP
				aDo = aStep;
				aStep = null;
			} else {
				aDo = aStep.getNextSibling();
				aStep = aStep.getFirstChild();
			}
			if (aDo == null || aDo.getType() != GpromsTokenTypes.KW_do) {
				return null;
			}
			final Expression fromExpr = parseExpression(aFrom);
			final Expression toExpr = parseExpression(aTo);
			final Expression stepExpr = parseExpression(aStep);

			// A missing step is allowed; a step that is present but fails to parse rejects the
			// iterator.
			if (fromExpr == null || toExpr == null || (stepExpr == null && aStep != null)) {
				return null;
			}
			return new IntegerScopedFor(aName.getText(),
					scopeReferences(fromExpr),
					scopeReferences(toExpr),
					aStep == null ? null : scopeReferences(stepExpr));
		}
	}

	protected GenericPath parsePath(final ASTWithOffset pathName) {
		assert(pathName.getType() == GpromsTokenTypes.TK_PATHNAME);
		final Expression ex = parseExpression(pathName);
		if (ex instanceof PathReference) {
			final PathReference ref = (PathReference)ex;
			return ref.getPath();
		}
		return null;
	}

	private Expression parseExpression(final ASTWithOffset pathName) {
		// A new factory is built from the queries active at this point of the walk, so the result
		// depends on the current scopes.
		return GpromsExpressionFactory.create(getScopeQueries()).parseExpression(pathName);
	}

	/**
	 * Returns the currently active WITHIN {@link GpromsCompletionQuery}s
	 */
	private List<GpromsCompletionQuery> getScopeQueries() {
		// The size is an upper bound, since null entries are filtered out.
		final List<GpromsCompletionQuery> result = Lists.newArrayListWithCapacity(m_WithinScopes.size());
		for (final WithinScope ws : getWithinScopes()) {
			result.add(ws.query);
		}
		return result;
	}

	/**
	 * Returns the currently active, resolved WITHIN scopes.
	 */
	final Iterable<WithinScope> getWithinScopes() {
		// Lazy view: it reflects later pushes and pops and keeps the head-first order.
		return Iterables.filter(m_WithinScopes, Predicates.notNull());
	}

	protected GpromsCompletionQuery getTopQuery() {
		return m_WithinScopes.getLast().query;
	}

}
