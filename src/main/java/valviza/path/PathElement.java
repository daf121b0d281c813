/*
 * Represents one step of a path: a name plus an immutable list of domain ranges, one per
 * dimension. The factory methods build a candidate element and hand its inner wrapper to a shared
 * ObjectPool, then return the element that belongs to the wrapper the pool gives back. The wrapper
 * compares names and ranges case-sensitively. The element's own equals, hashCode and compareTo
 * ignore the case of the name, so two elements that differ only in name case are equal yet pooled
 * separately.
 */
package valviza.path;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.concurrent.Immutable;

import valviza.util.HashUtils;
import valviza.util.ObjectPool;
import valviza.util.StringPool;
import valviza.util.StringUtils;

/**
 * A component part of an <code>Path</code>: a name and possibly a list of
 * domain ranges. Instances are pooled.
 */
@Immutable
public final class PathElement implements Comparable<PathElement> {

    /** 
     * Empty slice for elements without dimensions.
     */
    public static final SizedDomainRange[] EMPTY_DISTRIBUTION = new SizedDomainRange[0];
    
    private final String m_Name;
    
    private final ImmutableList<? extends DomainRange> m_Slice;

    /**
     * Key used in the pool: its equals delegates to equalsCaseSensitive and its hashCode combines
     * the name and the slice, so the pool keeps apart names that differ only in case.
     */
    private class CaseSensitiveWrapper {
        public PathElement getPathElement() { return PathElement.this; }
        @Override
        public int hashCode() {
            return HashUtils.hash(new Object[] { m_Name, m_Slice });
        }
        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (! (obj instanceof CaseSensitiveWrapper))
                return false;
            CaseSensitiveWrapper that = (CaseSensitiveWrapper) obj;
            return this.getPathElement().equalsCaseSensitive(that.getPathElement());
        }
    }

    /**
     * Each element creates exactly one wrapper, so whichever wrapper the pool returns leads back
     * to its own element through getPathElement.
     */
    private final CaseSensitiveWrapper m_Wrapper = new CaseSensitiveWrapper();
    
    private static final ObjectPool<CaseSensitiveWrapper> s_Pool =
            ObjectPool.<CaseSensitiveWrapper>newPool();
        
    
    public static PathElement of(String name, DomainRange[] slice) {
        return PathElement.of(name, ImmutableList.copyOf(slice));
    }

    /**
     * Creates a PathElement instance, or returns an equal pooled one.
     */
    public static PathElement of(String name, List<? extends DomainRange> slice) {
        // A new element is built on every call, but the result is the element owning the wrapper
        // returned by the pool, which need not be the one just built.
        CaseSensitiveWrapper wrapper = new PathElement(name, slice).m_Wrapper;
        return s_Pool.getPooledInstance(wrapper).getPathElement();
    }
    
    public static PathElement of(String name) {
        return PathElement.of(name, EMPTY_DISTRIBUTION);
    }
    
    private PathElement(String name, List<? extends DomainRange> slice ) {
        assert isValidIdentifier(name);
        // The null check comes before the name is pooled through StringPool. The slice is copied
        // into an ImmutableList, so later changes to the caller's array or list cannot reach this
        // element.
        m_Name = StringPool.getPooledString(Preconditions.checkNotNull(name));
        m_Slice = ImmutableList.copyOf(slice);
    }

    private boolean isValidIdentifier(String name) {
        return name.charAt(0) == '#' || StringUtils.isValidIdentifier(name);
    }

    /**
     * @return The element name.
     */
    public String getName() {
        return m_Name;
    }

    /**
     * @return Number of dimensions of this element.
     */
    public int getDimensionCount() {
        return m_Slice.size();
    }

    /**
     * @return Retrieves the domain range along the specified dimension (0-based). 
     */
    public DomainRange getDomain(int dimension) {
        return m_Slice.get(dimension);
    }
    
    /**
     * @return The domain ranges of the dimensions of this object.
     */
    public ImmutableList<? extends DomainRange> getSlice() {
        return m_Slice;
    }

    @Override
    public int compareTo(PathElement other) {
        if (this == other)
            return 0;
        // The order is the name ignoring case, then the ranges pair by pair, then fewer dimensions
        // first. For example, a(1) against A(1,2): the names tie and the first ranges tie, so 1 -
        // 2 = -1 puts a(1) first.
        int diff = m_Name.compareToIgnoreCase(other.m_Name);
        if (diff != 0)
            return diff;
        int len = Math.min(m_Slice.size(), other.m_Slice.size());
        for (int ii = 0; ii < len; ii++) {
            diff = m_Slice.get(ii).compareTo(other.m_Slice.get(ii));
            if (diff != 0)
                return diff;
        }
        return  m_Slice.size() - other.m_Slice.size();
    }
        
    @Override
    public String toString() {
        // An element with no dimensions prints as its bare name. Otherwise it prints as
        // Name(r1,r2), using each range's formatAsString with commas and no spaces.
        if (m_Slice.isEmpty())
            return m_Name;
        StringBuilder sb = new StringBuilder(m_Name);
        sb.append('(');
        String comma = "";
        for(DomainRange range: m_Slice) {
            sb.append(comma).append(range.formatAsString());
            comma = ",";
        }
        sb.append(')');
        return sb.toString();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (! (obj instanceof PathElement))
            return false;
        PathElement other = ((PathElement) obj);
        // The name match ignores case, which agrees with hashCode, which also hashes the name
        // ignoring case.
        if (! m_Name.equalsIgnoreCase(other.m_Name))
            return false;
        return m_Slice.equals(other.m_Slice);
    }

    /**
     * {@link #equals(java.lang.Object)} uses case-insensitive name comparison; this
     * is the case-sensitive variant, used for pooling instances.
     */
    public boolean equalsCaseSensitive(PathElement other) {
        if (! m_Name.equals(other.m_Name))
            return false;
        // The sizes are compared first so that the per-index loop cannot run past the end of the
        // shorter list.
        if (m_Slice.size() != other.m_Slice.size())
            return false;
        
        for (int idx = 0; idx < m_Slice.size(); ++idx) {
            if (! m_Slice.get(idx).equalsCaseSensitive(other.m_Slice.get(idx)))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The name is hashed ignoring case so that elements equal under equals, such as Foo and
        // foo with the same slice, get the same hash.
        return HashUtils.hashIgnoreCase(m_Name) ^ m_Slice.hashCode();
    }

}
