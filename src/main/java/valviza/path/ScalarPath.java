/*
 * Path whose elements are already fixed to single points, so extraction returns it unchanged. It
 * can report its points as one FixedDomain array per element, and it can test whether those points
 * fall inside a PathSlice.
 */
package valviza.path;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

import javax.annotation.concurrent.Immutable;

import valviza.util.Debug;

/**
 * Scalar path object, used for scalar elements.
 * 
 */
@Immutable
public final class ScalarPath extends Path
{
    /**
     * Shared path with no elements.
     */
    public static final ScalarPath EMPTY = new ScalarPath(ImmutableList.<PathElement> of());


    // **********************************************************************
    // PUBLIC
    // **********************************************************************


    ScalarPath(ImmutableList<PathElement> elements)
    {
        super(elements);
    }


    // **********************************************************************
    // OVERRIDES of Path
    // **********************************************************************


    @Override
    public ScalarPath extractScalarPathAt(DimensionResolver resolver, int index)
    {
        return this;
    }


    public boolean isWithinRange(PathSlice ps)
    {
        try
        {
            FixedDomain[][] indices = getPathDimensions();
            // Any non-negative offset means the path lies inside the slice.
            return ps.getFlatOffset(indices) >= 0;
        }
        catch (OutOfRangeResolutionException ex)
        {
            // The path lies outside the slice.
        }
        catch (ResolutionException ex)
        {
            // Other resolution failures, such as a dimension count mismatch, are logged and
            // reported as out of range.
            Debug.log("Mismatched path", ex);
        }

        return false;
    }


    public FixedDomain[][] getPathDimensions()
    {
        return getPathDimensions(0, length());
    }


    public FixedDomain[][] getPathDimensions(int from, int to)
    {
        // Throws IndexOutOfBoundsException unless 0 <= from <= to <= length.
        Preconditions.checkPositionIndexes(from, to, length());

        FixedDomain[][] result = new FixedDomain[to - from][];
        for (int i = from; i < to; ++i)
        {
            List<? extends DomainRange> slice = getElement(i).getSlice();
            DomainRange[] ranges = slice.toArray(new DomainRange[slice.size()]);
            // Retyping the array needs every range to be a FixedDomain; otherwise Arrays.copyOf
            // throws ArrayStoreException.
            result[i - from] = Arrays.copyOf(ranges, ranges.length, FixedDomain[].class);
        }

        return result;
    }


    @Override
    public ScalarPath getParentPath()
    {
        // Drops the last element, so the path needs at least one element.
        return new ScalarPath(m_Elements.subList(0, length() - 1));
    }


    @SuppressWarnings("unchecked")
    @Override
    public ScalarPath subpath(int beginIndex)
    {
        return subpath(beginIndex, length());
    }


    @SuppressWarnings("unchecked")
    @Override
    public ScalarPath subpath(int beginIndex, int endIndex)
    {
        return new ScalarPath(m_Elements.subList(beginIndex, endIndex));
    }
}
