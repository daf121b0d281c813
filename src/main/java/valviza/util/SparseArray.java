/*
 * Stores a multi-dimensional grid of values in one flat array sized to the product of its
 * dimensions, with null cells counted as empty. DataIterator walks the indices like an odometer,
 * last index fastest, and yields only non-null cells. shrinkToFitData uses that walk to find the
 * smallest bounding sizes, then setDimension reallocates and copies one dimension at a time. With
 * auto-shrinking on, which the constructors switch on, setting a cell to null shrinks the grid at
 * once.
 */
package valviza.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SparseArray<T> implements Iterable<SparseArrayElement<T>>
{

    private int[] m_Dimensions;
    /**
     * Flat storage whose length equals the product of m_Dimensions; null marks an empty cell.
     */
    private T[] m_Data;
    private boolean m_AutoShrink = false;

    private final Class<T> m_Class;

    /**
     * Iterates over the elements of a SparseArray
     */
    private class DataIterator implements Iterator<SparseArrayElement<T>>
    {

        /**
         * Current position; once m_Indices[0] equals m_Dimensions[0] the walk is finished.
         */
        private int[] m_Indices;

        public DataIterator()
        {
            m_Indices = new int[m_Dimensions.length];
            // Starting the last index at -1 makes the first advance land on all zeros, so the
            // origin is tested like any other cell.
            m_Indices[m_Indices.length - 1] = -1;
            advance();
        }

        @Override
        public SparseArrayElement<T> next()
        {
            if (m_Indices[0] == m_Dimensions[0])
            {
                throw new NoSuchElementException();
            }
            // SparseArrayElement copies the indices, so the advance that follows does not change
            // the returned element.
            SparseArrayElement<T> result = new SparseArrayElement<>(getElement(m_Indices), m_Indices);
            advance();
            return result;
        }

        @Override
        public boolean hasNext()
        {
            return m_Indices[0] != m_Dimensions[0];
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * Steps the indices like an odometer until a non-null cell is found or the first index
         * overflows. Example with dims [2,2]: [0,1] becomes [1,0]; from [1,1] the last index wraps
         * to 0 and the first becomes 2, ending the walk with indices [2,0].
         */
        private void advance()
        {
            do
            {
                int index = m_Indices.length - 1;
                do
                {
                    ++m_Indices[index];
                    if (m_Indices[index] != m_Dimensions[index])
                    {
                        break;
                    }
                    if (index != 0)
                    {
                        m_Indices[index] = 0;
                    }
                    else
                    {
                        return;
                    }
                    --index;
                }
                while (true);
            }
            while (getElement(m_Indices) == null);
        }

    }

    /**
     * Creates a shallow copy of a SparseArray
     */
    public SparseArray(SparseArray<T> data)
    {
        // Only the data array is cloned, so the stored values are shared with the source.
        this(data.m_Class, data.m_Dimensions, Arrays.copyOf(data.m_Data, data.m_Data.length));
    }

    public SparseArray(Class<T> clazz, int[] dims)
    {
        this(clazz, checkPositive(dims), makeArray(clazz, dims));
    }

    /**
     * Sizes must be positive; zero and negative sizes are rejected.
     */
    private static int[] checkPositive(int[] dims)
    {
        for (int dim: dims)
        {
            if (dim <= 0)
            {
                throw new NegativeArraySizeException(Arrays.toString(dims));
            }
        }
        return dims;
    }

    /**
     * Creates a SparseArray given its data and a sized dimensions array
     * @param clazz
     * @param dims
     * @param data
     */
    private SparseArray(Class<T> clazz, int[] dims, T[] data)
    {
        m_Class = clazz;
        m_Dimensions = Arrays.copyOf(dims, dims.length);
        m_Data = data;
        setAutoShrinking(true);
    }

    private static <T> T[] makeArray(Class<T> clazz, int[] dims)
    {
        return (T[]) Array.newInstance(clazz, ArrayUtilities.product(dims));
    }

    public int getDimensionCount()
    {
        return m_Dimensions.length;
    }

    public int getDimension(int index)
    {
        return m_Dimensions[index];
    }

    public int[] getDimensions()
    {
        return Arrays.copyOf(m_Dimensions, m_Dimensions.length);
    }

    public void setDimension(int dim, int size)
    {
        assert size > 0;
        assert dim >= 0 && dim < m_Dimensions.length;

        if (m_Dimensions[dim] == size)
        {
            return;
        }

        int[] newDims = getDimensions();
        newDims[dim] = size;
        T[] newData = makeArray(m_Class, newDims);

        // blockSize counts the cells after dim; oldIncr and newIncr are the strides between runs.
        // Example: dims [2,3,4], dim 1 resized to 5 gives blockSize 4, oldIncr 12, newIncr 20 and
        // copy length 12, so old offsets 0 and 12 go to new offsets 0 and 20.
        int blockSize = ArrayUtilities.product(dim + 1, m_Dimensions.length, m_Dimensions);
        int oldIncr = blockSize * m_Dimensions[dim];
        int newIncr = blockSize * newDims[dim];
        blockSize *= Math.min(m_Dimensions[dim], newDims[dim]);

        // Cells beyond a smaller size are dropped, and cells added by a larger size stay null.
        for(int oldOffset = 0, newOffset = 0; oldOffset != m_Data.length; oldOffset += oldIncr, newOffset += newIncr)
        {
            System.arraycopy(m_Data, oldOffset, newData, newOffset, blockSize);
        }

        m_Dimensions = newDims;
        m_Data = newData;
    }

    public boolean isWithinDimensions(int[] indices)
    {
        return ArrayUtilities.isWithinDimensions(indices, m_Dimensions);
    }

    /**
     * Gets a value in the SparseArray given its indices.
     * @param indices An array of indices
     * @return A value in the SparseArray, or null if the indices are out of bounds
     */
    public T getElement(int[] indices)
    {
        if (!isWithinDimensions(indices))
        {
            return null;
        }
        return m_Data[ArrayUtilities.flattenIndices(m_Dimensions, indices)];
    }

    /**
     * Sets a value in the SparseArray given its indices
     * @param indices An array of indices
     */
    public void setElement(T value, int[] indices)
    {
        m_Data[ArrayUtilities.flattenIndices(m_Dimensions, indices)] = value;
        // Only clearing a cell can shrink the bounding box, so only a null value triggers
        // shrinking.
        if (m_AutoShrink && value == null)
        {
            shrinkToFitData();
        }
    }

    public void shrinkToFitData()
    {
        // Each size starts at 1, so an all-null array shrinks to one cell per dimension, never to
        // zero.
        int[] minSizes = new int[m_Dimensions.length];
        Arrays.fill(minSizes, 1);

        for (SparseArrayElement<T> element : this)
        {
            int[] indices = element.getIndices();
            for (int index = 0; index != minSizes.length; ++index)
            {
                minSizes[index] = Math.max(minSizes[index], indices[index] + 1);
            }
        }

        for (int index = 0; index != minSizes.length; ++index)
        {
            setDimension(index, minSizes[index]);
        }
    }

    public void setAutoShrinking(boolean autoShrink)
    {
        m_AutoShrink = autoShrink;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof SparseArray))
        {
            return false;
        }
 
        SparseArray<?> data = (SparseArray) obj;
        // Data is compared element by element with equals, so equal values in equal shapes compare
        // equal.
        return m_Class.equals(data.m_Class) &&
               Arrays.equals(data.m_Dimensions, m_Dimensions) &&
               Arrays.equals(data.m_Data, m_Data);
    }

    @Override
    public int hashCode()
    {
        return HashUtils.hash(m_Class, m_Dimensions, m_Data);
    }

    @Override
    public Iterator<SparseArrayElement<T>> iterator()
    {
        return new DataIterator();
    }

}
