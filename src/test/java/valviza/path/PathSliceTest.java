package valviza.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import valviza.path.domains.BlankDomainRange;
import valviza.path.domains.IntegerDomainRange;

/**
 * The dimensions of a path: a node has one child for each point of its slice.
 */
public class PathSliceTest
{
    @Test
    public void aThreeByThreeElementHasNineChildren() throws Exception
    {
        // A(3 x 3).B, where each A point's B has a size of its own, so every child differs.
        final int[] calls = { 0 };
        DimensionResolver resolver = (parent, name) -> "A".equals(name)
            ? Slice.newSlice(new SizedDomainRange[] { IntegerDomainRange.create(1, 3), IntegerDomainRange.create(1, 3) })
            : Slice.newSlice(new SizedDomainRange[] { IntegerDomainRange.create(1, ++calls[0]) });
        PathSlice slice = new PathBuilder().append("A", BlankDomainRange.create(), BlankDomainRange.create())
            .append("B").build().computePathDimensions(resolver);

        assertEquals(9, slice.getChildCount());
        assertNotNull(slice.getChildAt(slice.getChildCount() - 1));
    }
}
