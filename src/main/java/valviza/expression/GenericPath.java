/*
 * Represents a dotted path of elements, and interns instances built through the of factories so
 * that equal paths built that way share one object. Each path owns a wrapper whose equality and
 * hash follow the path's case-sensitive string form. That wrapper is the key handed to the shared
 * object pool, and the factories return the enclosing path of the pooled wrapper. Paths made by
 * the private constructor in subpath and getParentPath skip the pool. resolveDimensions turns each
 * element into a resolved path element against a ReferenceEvaluator.
 */
package valviza.expression;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import valviza.path.Path;
import valviza.path.PathElement;
import valviza.util.ObjectPool;

/**
 * GenericPath is an immutable list of {@link GenericPathElement}s, whose
 * domains may still need to be resolved against a {@link ReferenceEvaluator}.
 *
 * Compare this class with {@link valviza.path.Path}, which is produced
 * by {@link #resolveDimensions}.
 */
public final class GenericPath {

    private final ImmutableList<GenericPathElement> m_Elements;

    /**
     * Lazily cached hash where 0 means not yet computed, so a path whose list hash is truly 0
     * recomputes it on each call; the result stays correct because the list never changes.
     */
    private int m_Hash = 0;

    /**
     * Key for pooling paths by their case-sensitive string form.
     */
    private class CaseSensitiveWrapper {
        public GenericPath getPath() {
            return GenericPath.this;
        }

        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof CaseSensitiveWrapper)) {
                return false;
            }

            final CaseSensitiveWrapper that = (CaseSensitiveWrapper)obj;
            return this.toString().equals(that.toString());
        }

        @Override
        public String toString() {
            return GenericPath.this.toString();
        }
    }
    private final CaseSensitiveWrapper m_Wrapper = new CaseSensitiveWrapper();
    private static final ObjectPool<CaseSensitiveWrapper> s_Pool = ObjectPool.newPool();

    public static GenericPath of() {
        return EMPTY_PATH;
    }

    /**
     * Created directly through the constructor, so the empty path never enters the pool; of() with
     * no arguments always returns this one instance.
     */
    private static final GenericPath EMPTY_PATH = new GenericPath(ImmutableList.<GenericPathElement>of());

    public static GenericPath of(String name) {
        return of(GenericPathElement.of(name));
    }

    public static GenericPath of(GenericPathElement element) {
        return of(ImmutableList.of(element));
    }

    public static GenericPath of(Iterable<GenericPathElement> elements) {
        // A throwaway path is built only to get its wrapper; if the pool already holds a wrapper
        // with the same string, that earlier path is returned and this one is discarded.
        final CaseSensitiveWrapper wrapper = new GenericPath(ImmutableList.copyOf(elements)).m_Wrapper;
        return s_Pool.getPooledInstance(wrapper).getPath();
    }

    public static GenericPath of(GenericPathElement... elements) {
        final CaseSensitiveWrapper wrapper = new GenericPath(ImmutableList.copyOf(elements)).m_Wrapper;
        return s_Pool.getPooledInstance(wrapper).getPath();
    }

    private GenericPath(ImmutableList<GenericPathElement> elements) {
        m_Elements = elements;
    }

    public int length() {
        return m_Elements.size();
    }

    public GenericPathElement getElement(int index) {
        return m_Elements.get(index);
    }

    public ImmutableList<GenericPathElement> getElements() {
        return m_Elements;
    }

    public boolean isEmpty() {
        return m_Elements.isEmpty();
    }

    /**
     * True only when every element is fixed; an empty path counts as apparently scalar.
     */
    public boolean isApparentlyScalar() {
        for (GenericPathElement element : m_Elements) {
            if (!element.isFixed()) {
                return false;
            }
        }

        return true;
    }

    public GenericPath getParentPath() {
        // Throws for an empty path, since the sublist end would be -1; e.g. a.b.c yields a.b.
        return new GenericPath(m_Elements.subList(0, length() - 1));
    }

    public GenericPath subpath(int begin) {
        return subpath(begin, length());
    }

    public GenericPath subpath(int begin, int end) {
        return new GenericPath(m_Elements.subList(begin, end));
    }

    public GenericPath concat(GenericPath toAppend) {
        // Returning the non-empty operand avoids building and pooling a new path when one side
        // adds nothing.
        if (isEmpty()) {
            return toAppend;
        }

        if (toAppend.isEmpty()) {
            return this;
        }

        return GenericPath.of(Iterables.concat(m_Elements, toAppend.m_Elements));
    }

    public GenericPath concat(GenericPathElement toAppend) {
        return GenericPath.of(Iterables.concat(m_Elements, ImmutableList.of(toAppend)));
    }

    public Path resolveDimensions(ReferenceEvaluator refEval) throws CalculationException {
        ImmutableList.Builder<PathElement> builder = ImmutableList.builder();
        for (GenericPathElement e : m_Elements) {
            builder.add(e.resolveDomainExpressions(refEval));
        }

        return Path.newPath(builder.build());
    }

    @Override
    public String toString() {
        return Joiner.on(".").join(m_Elements);
    }

    public String[] getPathNames() {
        String[] result = new String[length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = m_Elements.get(i).getName();
        }
        return result;
    }

    @Override
    public int hashCode() {
        int h = m_Hash;
        if (h == 0) {
            m_Hash = h = m_Elements.hashCode();
        }

        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof GenericPath)) {
            return false;
        }

        // Equality compares element lists, unlike the pool key, which compares string forms.
        return m_Elements.equals(((GenericPath)obj).m_Elements);
    }
}
