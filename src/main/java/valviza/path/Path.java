package valviza.path;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * An ordered, fixed-length list of path elements. A path element is a string
 * name and possibly a list of domain ranges.
 */
@Immutable
public class Path implements Comparable<Path> {

    /**
     * Protected so that subclasses share the list. It is immutable, so subpath and getParentPath
     * can build paths from views of it without copying.
     */
    protected final ImmutableList<PathElement> m_Elements; // use getElements() when possible

    /** Cached hash code; zero means it has not been computed yet. */
    private volatile int m_Hash = 0;

    /** Creates a path with a single element which has no domain ranges. */
    public static Path newTrivialPath(String elementName) {
        return new Path(ImmutableList.of(PathElement.of(elementName)));
    }

    /** Factory method for constructing a Path from an array of elements.
     * 
     * @param elements A list of path elements to contain.
     * @return New instance of Path containing copies of the specified path elements.
     */
    public static Path newPath(PathElement[] elements) {
        return new Path(ImmutableList.copyOf(elements));
    }

    /** Factory method for constructing a Path from any sequence of elements.
     *
     * @param elements The path elements to contain.
     * @return New Path instance.
     */
    public static Path newPath(Iterable<PathElement> elements) {
        return new Path(ImmutableList.copyOf(elements));
    }

    protected Path(ImmutableList<PathElement> anElements) {
        m_Elements = anElements;
    }

    /** @return Length of path. */
    public int length() { return m_Elements.size(); }

    /** Retrieves the path element at the 0-based index 'i' in this path. */
    public PathElement getElement(int i) { return m_Elements.get(i); }

    /**
     * @return The elements of this path.
     */
    public ImmutableList<PathElement> getElements() { return m_Elements; }

    /** This is a convenience which improves the readability of some code. */
    public boolean isEmpty() { return m_Elements.isEmpty(); }

    /**
     * @return The shared empty path, or the path with one element removed
     * from this one. If this path is empty, an exception is thrown.
     */
    public Path getParentPath() {
        // An empty path reaches subList(0, -1) and throws IndexOutOfBoundsException. A one-element
        // path returns the shared empty path, not a new object.
        int len = length();
        if (len == 1) {
            return ScalarPath.EMPTY;
        }
        return new Path(m_Elements.subList(0, len - 1));
    }

    /** @return An intermediate part of this path.
     * If the index equals the length of the path, it returns the empty path.
     *
     * @param beginIndex Zero based, inclusive.
     */
    public Path subpath(int beginIndex) {
        return subpath(beginIndex, length());
    }

    /** @return An intermediate part of this path.
     * If the indexes are equal, it returns the empty path.
     *
     * @param beginIndex Zero based, inclusive.
     * @param endIndex Zero based, exclusive.
     * @exception IndexOutOfBoundsException if <code>endIndex</code> is out of range
     * or <code>beginIndex</code> &gt; <code>endIndex</code>)
     */
    public Path subpath(int beginIndex, int endIndex) {
        // Requires 0 <= beginIndex <= endIndex <= length(). For example, subpath(1, 3) on a.b.c.d
        // gives b.c.
        Preconditions.checkPositionIndexes(beginIndex, endIndex, length());
        if (beginIndex == endIndex)
            return ScalarPath.EMPTY; // Saves time finding out it's an empty path.
        return new Path(m_Elements.subList(beginIndex, endIndex));
    }

    /** @return True if all domain ranges of all elements are scalar. */
    public boolean isApparentlyScalar() {
        // Looks only at the ranges written in the path. An element written without ranges counts
        // as scalar here even if its resolved dimensions are not; isReallyScalar checks that.
        for(PathElement element : m_Elements) {
            for (DomainRange range : element.getSlice()) {
                if (!range.isScalar())
                    return false;
            }
        }
        return true;
    }

    /**
     * Creates a {@link PathSlice} describing the dimensions of this path.
     * @param dimensionResolver Root resolver instance that's knowledgeable about
     * the top-level elements.
     */
    public PathSlice computePathDimensions(DimensionResolver dimensionResolver)
        throws ResolutionException
    {
        return PathSlice.newPathSlice(this, dimensionResolver);
    }

    /** @return New iterator over all possible scalar paths. */
    public Iterator<ScalarPath> newPathSliceIterator(DimensionResolver dimensionResolver)
        throws ResolutionException
    {
        return new PathSliceIterator(this, computePathDimensions(dimensionResolver));
    }

    /** Just another convenience method for enhanced-for loop access. */
    public Iterable<ScalarPath> expandPath(DimensionResolver dimensionResolver)
        throws ResolutionException
    {
        // The cast holds because newPathSliceIterator always constructs a PathSliceIterator.
        return (PathSliceIterator) newPathSliceIterator(dimensionResolver);
    }

    /**
     * Picks one point in the slice described by this path, assuming that this path may be
     * constrained or unconstrained.
     *
     * @param dimensionResolver A resolver which can tell the upstream dimensions
     * that the points in this path are based on.
     * @param index The expected index of the point to fetch.
     * @return A single point described by this path, ordered in the same way as a PathSliceIterator
     * would fetch them.
     * @exception ResolutionException with an optional cause of dimension resolution errors.
     */
    public ScalarPath extractScalarPathAt(DimensionResolver dimensionResolver, int index)
            throws ResolutionException
    {
        try
        {
            PathSlice myDimensions = computePathDimensions(dimensionResolver);
            // A fully indexed path is its own single point and is returned whatever the index.
            // Dimensions are still resolved first, so resolver errors propagate.
            if(isReallyScalar(myDimensions))
                return new ScalarPath(m_Elements);
            FixedDomain points[][] = myDimensions.getFixedDomainAt(index);
            return createFixedPath(points);
        }
        catch(IndexOutOfBoundsException err) {
            // Index errors from getFixedDomainAt are rethrown as resolution errors that name this
            // path.
            throw new OutOfRangeResolutionException("In path: " + this + ": " + err.getMessage());
        }
    }

    private boolean isReallyScalar(PathSlice myDimensions) {
        if(!isApparentlyScalar())
            return false;
        // An element without dimensions whose resolved slice has dimensions is not scalar
        for(PathElement element : m_Elements) {
            // A dimensionless element is scalar only if its resolved slice also has no dimensions.
            // For example, X with a resolved one-dimensional slice stands for a whole array.
            if(element.getDimensionCount() == 0 && myDimensions.getSlice().getDimensionCount() != 0)
                return false;
            // Steps through child 0 to the path slice of the next element.
            myDimensions = myDimensions.getChildAt(0);
        }
        return true;
    }

    /**
     * Converts this path to a {@link ScalarPath} without consulting any dimensions.
     * @exception ResolutionException if any domain range is not a {@link FixedDomain}.
     */
    public ScalarPath toScalarPath() throws ResolutionException {
        // Checks only what is written in the path. Every range must already be a FixedDomain, and
        // no resolver is consulted.
        for (PathElement element : m_Elements) {
            for (DomainRange domainRange : element.getSlice()) {
                if (!(domainRange instanceof FixedDomain))
                    throw new ResolutionException("Expected a scalar path: " + this);
            }
        }
        return new ScalarPath(m_Elements);
    }

    /**
     * Copies this path replacing the dimension descriptions with the ones given in
     * the argument.
     * @param points One array of fixed domains per path element.
     * @return A new ScalarPath object containing the specified points.
     */
    public ScalarPath createFixedPath(FixedDomain[][] points) {
        // Exactly one array is required per element; otherwise IllegalArgumentException is thrown.
        Preconditions.checkArgument(points.length == length());
        if (isEmpty())
            return ScalarPath.EMPTY;
        ImmutableList.Builder<PathElement> builder = ImmutableList.builder();
        int i = 0;
        for(FixedDomain[] slice : points) {
            // Only the name of each element is kept; its ranges are replaced by the given points.
            PathElement old = m_Elements.get(i++);
            builder.add(PathElement.of(old.getName(), slice));
        }
        return new ScalarPath(builder.build());
    }

    @Override
    public int compareTo(Path otherPath) {
        // Compare each element. The first one to be distinct determines
        // the order. In case of equality, the shorter one compares as lesser:
        int len = Math.min(length(), otherPath.length());
        for (int ii = 0; ii < len; ++ii) {
            int diff = getElement(ii).compareTo(otherPath.getElement(ii));
            if (diff != 0)
                return diff;
        }
        // When one path is a prefix of the other, the shorter sorts first, e.g. a.b before a.b.c.
        // Names compare case-insensitively through PathElement.
        return length() - otherPath.length();
    }

    @Override
    public String toString() {
        return Joiner.on(".").join(m_Elements);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (! (obj instanceof Path)) // Also matches null
            return false;
        // Element equality ignores name case, so A.b equals a.B. A subclass instance with the same
        // elements also compares equal.
        return m_Elements.equals(((Path) obj).m_Elements);
    }

    /**
     * The hash code is cached; it is recalculated while the cached value is zero.
     */
    @Override
    public int hashCode() {
        // The volatile field is read once. Racing threads store the same value, so no lock is
        // needed. A path whose hash is zero is recomputed on every call.
        int result = m_Hash;
        if (result == 0) {
            m_Hash = (result = m_Elements.hashCode());
        }
        return result;
    }


    /**
     * Appends the specified path to this object.
     * 
     * @param toAppend Path to append to the end of this one.
     * @return A path containing path elements of this path followed by the elements of the other
     * path.
     */
    public Path concat(Path toAppend) {
        // When the other path is empty, an operand is returned itself rather than copied; paths
        // are immutable, so no copy is needed.
        if (isEmpty())
            return toAppend;
        if (toAppend.isEmpty())
            return this;
        return Path.newPath(Iterables.concat(m_Elements, toAppend.m_Elements));
    }

    /**
     * Tests if this path begins with the given path. The last element of the given
     * path is compared by name only if it has no dimensions.
     * @param path Another path.
     * @return True if this path starts with the given path, false otherwise.
     */
    public boolean startsWith(Path path) {
        // The empty path is a prefix of every path.
        if (path.length() == 0)
            return true;
        if (path.length() > length())
            return false;
        // Elements must be equal up to the second last entry
        int lengthLessOne = path.length() - 1;
        // Compares every element except the last, walking backwards. Names match
        // case-insensitively through PathElement.equals.
        for (int i = lengthLessOne - 1; i >= 0; --i)
            if (! m_Elements.get(i).equals(path.m_Elements.get(i)))
                return false;
        PathElement element = getElement(lengthLessOne);
        PathElement candidate = path.getElement(lengthLessOne);
        // A last element given without ranges matches that name with any ranges. For example, a.b
        // is a prefix of a.b(1).c, while a.b(2) is not.
        if (candidate.getDimensionCount() == 0) // For partially or fully specified path?
            return element.getName().equalsIgnoreCase(candidate.getName());
        else
            return element.equals(candidate);
    }


    /** @return Names in this path, in a list. */
    public List<String> getPathNames() {
        int count = m_Elements.size();
        List<String> result = Lists.newArrayListWithCapacity(count);
        for (int i = 0; i < count; ++i)
            result.add(m_Elements.get(i).getName());
        return result;
    }

}
