/*
 * Builds a PathSlice tree for a path by resolving each path element's slice against a
 * DimensionResolver, depth first. m_FixedElements is a stack of the elements already fixed to
 * single points, and its size is the current level. Each recursive step pushes one point, builds
 * the subtree below it, then pops the point. When every child of a node is regular and compares
 * equal, the children collapse into one shared ParentPathSlice child; otherwise a TreePathSlice
 * keeps each child separately.
 */
package valviza.path;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Creates {@link PathSlice} instances from a path.
 *
 */
class PathSliceFactory
{
    private final Path m_OriginalPath;
    private final DimensionResolver m_Resolver;
    /**
     * Stack of fixed prefix elements shared by the whole recursion; it holds at most length - 1
     * entries, reached at the leaf level.
     */
    private final List<PathElement> m_FixedElements;


    // **********************************************************************
    // PUBLIC
    // **********************************************************************

    PathSliceFactory(Path path, DimensionResolver resolver)
    {
        m_OriginalPath = path;
        m_Resolver = resolver;
        m_FixedElements = new ArrayList<>(path.length() - 1);
    }


    PathSlice create() throws ResolutionException
    {
        // Emptied first so the recursion starts at level 0, even if an earlier call stopped on an
        // exception before popping its elements.
        m_FixedElements.clear();
        return createInternal();
    }


    // **********************************************************************
    // PRIVATE
    // **********************************************************************

    private PathSlice createInternal() throws ResolutionException
    {
        final int level = m_FixedElements.size();
        Slice slice = resolveNextSlice();

        // The last path element needs no children, so it becomes a leaf.
        if (level == (m_OriginalPath.length() - 1)) {
            return RegularPathSlice.newLeaf(slice);
        }

        final Iterator<FixedDomain[]> iter = slice.iterator();
        if (!iter.hasNext())
        {
            // A slice with no points still records the remaining depth, so a path of length 3 that
            // stops at level 1 yields a zero-range slice of length 2.
            int lengthToLeaf = m_OriginalPath.length() - level;
            return RegularPathSlice.newZeroLength(slice, lengthToLeaf);
        }

        final String elemName = m_OriginalPath.getElement(level).getName();

        PathElement next = PathElement.of(elemName, iter.next());
        final PathSlice firstChild = createChildRecursively(next);
        PathSlice otherChild = null;
        int childCount = 1;
        final int sliceSize = slice.getElementCount();

        // Only regular children can be shared; the loop counts how many leading children equal the
        // first one and keeps the first mismatch in otherChild.
        if (firstChild instanceof RegularPathSlice)
        {
            RegularPathSlice regular = (RegularPathSlice)firstChild;
            while (iter.hasNext())
            {
                PathElement nextPoint = PathElement.of(elemName, iter.next());
                otherChild = createChildRecursively(nextPoint);
                if (!firstChild.equals(otherChild)) {
                    break;
                }

                childCount++;
            }

            // For example, four points whose subtrees all match give childCount 4, and one parent
            // node stands for all of them.
            if (childCount == sliceSize)
                return RegularPathSlice.newParent(slice, regular);
        }


        PathSlice[] children = new PathSlice[sliceSize];
        // The equal prefix reuses firstChild; if the third of four differs, slots 0 and 1 hold
        // firstChild, slot 2 holds otherChild, and the loop below builds only slot 3 from the same
        // iterator.
        Arrays.fill(children, 0, childCount, firstChild);
        if (otherChild != null) {
            children[childCount++] = otherChild;
        }

        for (int i = childCount; i < sliceSize; ++i)
        {
            PathElement nextChildPathElement = PathElement.of(elemName, iter.next());
            children[i] = createChildRecursively(nextChildPathElement);
        }

        return new TreePathSlice(slice, children);
    }


    private Slice resolveNextSlice() throws ResolutionException
    {
        final int level = m_FixedElements.size();
        PathElement origElem = m_OriginalPath.getElement(level);
        // Copied so the parent path does not change when the stack is later pushed or popped.
        ScalarPath parentPath = new ScalarPath(ImmutableList.copyOf(m_FixedElements));
        Slice dimensions = m_Resolver.resolveDimension(parentPath, origElem.getName());

        // A last element written without an index takes the whole resolved range.
        if ((origElem.getDimensionCount() == 0) && (level == (m_OriginalPath.length() - 1)))
        {
            return dimensions;
        }


        try
        {
            return dimensions.getValidatedSubSlice(origElem.getSlice());
        }
        catch (ResolutionException ex)
        {
            // Prefixes the path location to the message and rethrows the same exception.
            ex.setMessage("In path '" + parentPath + "." + origElem + "': " + ex.getMessage());
            throw ex;
        }
    }


    private PathSlice createChildRecursively(PathElement next) throws ResolutionException
    {
        // Push, recurse, pop: the nested createInternal reads its level from the stack size, so
        // this order matters.
        m_FixedElements.add(next);
        PathSlice result = createInternal();
        m_FixedElements.remove(m_FixedElements.size() - 1);

        return result;
    }
}
