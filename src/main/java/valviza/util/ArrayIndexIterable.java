package valviza.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.primitives.Ints;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Support for iterating over the indexes to an n-dimensional array.
 */
public final class ArrayIndexIterable
    implements Iterable<int[]>
{

    /**
     * A zero-dimensional array has exactly one element, so this yields one empty index and then
     * stops.
     */
    private static final Iterable<int[]> SCALAR_ITERABLE = new Iterable<int[]>() {

        @Override
        public Iterator<int[]> iterator() {
            return new Iterator<int[]>() {

                boolean m_AtEnd = false;

                @Override
                public boolean hasNext() {
                    return !m_AtEnd;
                }//end method hasNext

                @Override
                public int[] next() {
                    if (m_AtEnd) {
                        throw new NoSuchElementException();
                    }
                    m_AtEnd = true;
                    // Each call returns a fresh empty array.
                    return new int[0];
                }//end method next

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }//end method remove

            };
        }//end method iterator

    };

    /**
     * Creates an iterable over the indexes to an n-dimensional array,
     * say of dimension, <code>n</code>, the lowest members of which will be
     * <code>n</code> 0s, and the highest indices which will be given in the
     * corresponding element of the array passed to this method.
     *
     * @param bounds the upper bounds of the array, each element
     * corresponding to an index dimension.
     * @return an iterable over the indexes.
     */
    public static Iterable<int[]> createZeroBased( final int[] bounds )
    {
        // The lower bounds are all 0 and the upper bounds are inclusive. For example, bounds {2,1}
        // yield 3 × 2 = 6 indexes.
        final int[] lb = Ints.toArray( Collections.nCopies( bounds.length, 0 ) );

        return createIterable( lb, bounds );
    }//end method createZeroBased

    /**
     * Creates an iterable over the indexes to an n-dimensional array,
     * say of dimension, <code>n</code>, the lowest members of which will be
     * <code>n</code> 1s, and the highest indices which will be given in the
     * corresponding element of the array passed to this method.
     *
     * @param bounds the upper bounds of the array, each element
     * corresponding to an index dimension.
     * @return an iterable over the indexes.
     */
    public static Iterable<int[]> createOneBased( int[] bounds )
    {
        int[] lb = Ints.toArray( Collections.nCopies( bounds.length, 1 ) );

        return createIterable( lb, bounds );
    }//end method createOneBased

    public static Iterable<int[]> createZeroBasedForSize( int[] size )
    {
        int[] maxIndex = new int[ size.length ];

        for( int ii = 0; ii < maxIndex.length; ii++ )
        {
            // A size is turned into an inclusive maximum index: {3,2} becomes {2,1}. A size of 0
            // gives -1, which createIterable treats as empty.
            maxIndex[ ii ] = size[ ii ] - 1;
        }

        return createZeroBased( maxIndex );
    }//end method createZeroBasedForSize

    public static Iterable<int[]> createForRange( int[] from, int[] to )
    {
        Preconditions.checkArgument( to.length == from.length );

        return createIterable( from, to );
    }//end method createForRange

    private static Iterable<int[]> createIterable( int[] from, int[] to )
    {
        // Zero length is tested first, so empty bounds give the single scalar index rather than no
        // indexes.
        return to.length == 0 ? SCALAR_ITERABLE :
               isFixed( from, to ) ? ImmutableList.<int[]>of() :
               new ArrayIndexIterable( from, to );
    }//end method createIterable

    /**
     * Returns true when some upper bound is below its lower bound. No index exists then, and the
     * caller returns an empty list.
     */
    private static boolean isFixed( int[] lower, int[] upper )
    {
        final int len = upper.length;

        assert lower.length == len;

        // assume false; see if we can prove true
        if( len == 0 )
        {
            return true;
        }

        for( int i = 0; i < len; i++ )
        {
            if( upper[ i ] < lower[ i ] )
            {
                return true;
            }
        }//end for

        return false;
    }//end method isFixed

    private final int[] m_LowerBounds;
    private final int[] m_UpperBounds;

    /**
     * Creates an iterable over the indexes between the specified inclusive
     * lower and upper bounds.
     */
    private ArrayIndexIterable( int[] lowerBounds, int[] upperBounds )
    {
        final int len = lowerBounds.length;

        assert upperBounds.length == len;
        // createIterable routes zero-length bounds to SCALAR_ITERABLE, so at least one dimension
        // exists here.
        assert len > 0; // should have special purpose logic for scalars

        for( int i = 0; i < len; i++ )
        {
            assert lowerBounds[ i ] <= upperBounds[ i ];
        }

        // The bounds are copied, so later changes to the caller's arrays do not affect iteration.
        m_LowerBounds = Arrays.copyOf( lowerBounds, len );
        m_UpperBounds = Arrays.copyOf( upperBounds, len );
    }//end constructor

    @Override
    public Iterator<int[]> iterator()
    {
        return new Iter();
    }//end method iterator

    private final class Iter
            implements Iterator<int[]>
    {

        // the index previously returned or the lower (exclusive) index when
        // no indexes have yet been returned
        int[] m_NextIndex = new int[ m_UpperBounds.length ];

        public Iter()
        {
            // initialize the next index to just before the lower bounds
            System.arraycopy( m_LowerBounds, 0, m_NextIndex, 0,
                              m_LowerBounds.length );
            // Starting one step below the lower bounds lets the first next() land exactly on them.
            // Lower {0,0} starts as {0,-1}, and next gives {0,0}.
            m_NextIndex[ m_NextIndex.length - 1 ] -= 1;
        }//end default constructor

        @Override
        public boolean hasNext()
        {
            // Iteration ends once the returned index equals the upper bounds, which is always the
            // last index produced.
            return !Arrays.equals( m_NextIndex, m_UpperBounds );
        }//end method hasNext

        @Override
        public int[] next()
        {
            // the next index to check for incrementing
            int ii = m_NextIndex.length - 1;

            // This works like an odometer carry: a dimension at its upper bound wraps to its lower
            // bound, and the next more significant one is tried. With upper {1,2}, {0,2} becomes
            // {1,0}.
            while( ii >= 0 && m_NextIndex[ ii ] == m_UpperBounds[ ii ] )
            {
                m_NextIndex[ ii ] = m_LowerBounds[ ii ];
                ii -= 1;
            }

            // ii == -1 means we had previously walked past all the indexes
            if( ii < 0 )
            {
                // Restoring the upper bounds keeps hasNext false after the failed call.
                System.arraycopy( m_UpperBounds, 0, m_NextIndex, 0,
                                  m_NextIndex.length );
                throw new NoSuchElementException();
            }

            m_NextIndex[ ii ] += 1;

            // The same array is returned on every call and is overwritten by the next one, so
            // callers must copy an index they want to keep.
            return m_NextIndex;
        }//end method next

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }//end method remove

    }//end class Iter

}//end class ArrayIndexIterable
