package valviza.expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static utility methods for scoping references.
 */
public class GenericPaths {

    /**
     * Strategy interface for resolving the final scope for references in an expression on a reference by reference basis.
     */
    public interface ScopeResolver {

        /**
         * Resolves the scope to apply to the specified reference.
         *
         * @param scopeProvider The reference provided to resolve the scope prefix for
         * @return The scope prefix
         */
        GenericPath resolveScope(GenericPath scopeProvider);

    }

    /**
     * Simple {@link ScopeResolver} implementation that always returns the same scope for every path.
     */
    private static class SimpleScopePrefixer implements ScopeResolver {

        /**
         * The same prefix is returned for every path, whatever path is passed in.
         */
        private GenericPath m_ScopePrefix;

        public SimpleScopePrefixer(GenericPath scopePrefix) {
            m_ScopePrefix = scopePrefix;
        }

        @Override
        public GenericPath resolveScope(GenericPath scopeProvider) {
            return m_ScopePrefix;
        }

    }

    /**
     * Prefixes a path and the references in its domain expressions with a scope.
     *
     * @param scopePrefix The scope. If it is empty, the path is returned unchanged
     * @param path The path to bind to the scope
     * @return The prefixed path
     */
    public static GenericPath scopeReferences(GenericPath scopePrefix, GenericPath path) {
        // With an empty prefix the path is returned as is, so references inside its domains are
        // left unscoped too.
        if (scopePrefix.isEmpty()) {
            return path;
        }
        return scopeReferences(new SimpleScopePrefixer(scopePrefix), path);
    }

    public static Expression scopeExpression(GenericPath scopePrefix, Expression expression) {
        return scopeExpression(new SimpleScopePrefixer(scopePrefix), expression);
    }

    public static GenericPath scopeReferences(ScopeResolver scoper, GenericPath path) {

        // The scope is resolved once for the whole path. References nested in its domains get
        // their own scope through the recursion below.
        GenericPath scopePrefix = scoper.resolveScope(path);
        GenericPathElement[] modified = new GenericPathElement[path.length()];

        for (int i = 0; i < modified.length; i++) {
            GenericPathElement element = path.getElement(i);
            List<List<Expression>> slice = scopeSlice(scoper, element);
            modified[i] = GenericPathElement.of(element.getName(), slice);
        }
        // The prefix goes in front of the whole path, not in front of each element.
        return scopePrefix.concat(GenericPath.of(modified));
    }

    private static List<List<Expression>> scopeSlice(ScopeResolver scoper, GenericPathElement element) {

        int dims = element.getDomainCount();
        List<List<Expression>> modifiedDomains = new ArrayList<>(dims);

        for (int d = 0; d < dims; d++) {
            modifiedDomains.add(scopeDomainRange(scoper, element.getDomain(d)));
        }
        return modifiedDomains;
    }

    private static List<Expression> scopeDomainRange(ScopeResolver scoper, List<Expression> domainExprs) {

        // A domain holds 0 (blank), 1 (single index) or 2 (lower:upper) expressions.
        assert domainExprs.size() <= 2;

        if (domainExprs.isEmpty()) {
            // A blank domain is passed through unchanged.
            return domainExprs;
        }
        if (domainExprs.size() == 1) {
            return Collections.<Expression>singletonList(scopeExpression(scoper, domainExprs.get(0)));
        }
        List<Expression> result = new ArrayList<>(domainExprs.size());

        for (Expression expr : domainExprs) {
            result.add(scopeExpression(scoper, expr));
        }
        return result;
    }

    public static Expression scopeExpression(ScopeResolver scoper, Expression expr) {

        // A path expression's own path is scoped first, and then any children of the copy are
        // scoped as well.
        if (expr instanceof PathExpression) {
            PathExpression pathExpr = (PathExpression) expr;
            GenericPath scoped = scopeReferences(scoper, pathExpr.getPath());
            expr = pathExpr.copyWithNewPath(scoped);
        }
        if (expr.isLeaf()) {
            return expr;
        }
        List<Expression> childNodes = new ArrayList<>(expr.getChildCount());

        for (Expression child : expr.getChildren()) {
            childNodes.add(scopeExpression(scoper, child));
        }
        // New copies are built, and the original expression tree is not changed.
        return expr.copyWithNewChildren(childNodes);
    }

}
