package valviza.util;

/**
 * An integer vector class that wraps an array of integers. The
 * capacity will grow automatically if it runs out of space.
 *
 */
public class ArrayBackedIntVector {

    private static final int DEFAULT_CAPACITY = 100;
    private static final int DEFAULT_INCREMENT = 100;

    private int[] m_IntArray;
    private int m_Size;
    private int m_CapacityIncrement;

    /**
     * Creates an empty IntVector.
     */
    public ArrayBackedIntVector() {
        this(DEFAULT_CAPACITY, DEFAULT_INCREMENT);
    }

    /**
     * Creates an empty IntVector of the specified initial capacity.
     *
     * @param initialCapacity
     */
    public ArrayBackedIntVector(final int initialCapacity) {
        this(initialCapacity, DEFAULT_INCREMENT);
    }

    /**
     * Creates an empty IntVector of the specified initial capacity and capacity
     * increment.
     *
     * @param initialCapacity
     * @param capacityIncrement
     */
    public ArrayBackedIntVector(final int initialCapacity, final int capacityIncrement) {
        // A negative initial capacity makes the array creation throw NegativeArraySizeException.
        this.m_IntArray = new int[initialCapacity];
        this.m_CapacityIncrement = capacityIncrement;
        this.m_Size = 0;
    }

    /**
     * Destroys the underlying table and its contents.
     */
    public final void delete() {
        // After delete the array is null, so methods that read it throw NullPointerException. Only
        // size still answers.
        this.m_IntArray = null; // release the array
        this.m_Size = 0;
    }

    /**
     * Returns the size of the backed vector. This is the number of elements
     * stored.
     * @return the size of the backed vector
     */
    public final int size() {
        return m_Size;
    }

    /**
     * the capacity of the backed vector
     *
     * @return the capacity of the backed vector
     */
    public final int capacity() {
        return this.m_IntArray.length;
    }

    /**
     * Clears the vector -- reduces the size to 0.
     */
    public final void clear() {
        // Only the size is reset. Capacity and old values stay until later adds overwrite them.
        this.m_Size = 0;
    }

    /**
     * Adds an element to the vector.
     *
     * @param i the element to be added to the vector.
     */
    public final void add(final int i) {

        // The array is grown before the write, so index m_Size is always inside it.
        ensureCapacity(m_Size + 1);
        this.m_IntArray[m_Size] = i;
        this.m_Size++;
    }

    /**
     * Adds an array of elements to the vector.
     * @param n the elements to be added to the vector.
     */
    public final void add(final int[] n) {
        add(n, 0, n.length);
    }

    /**
     * Adds an array of elements to the vector from the specified starting point
     * and number of elements to copy.
     *
     * @param n the array
     * @param offset the starting point in n to copy
     * @param length the number of elements to copy
     */
    public final void add(final int[] n, final int offset, final int length) {

        // ensure the capacity
        ensureCapacity(this.m_Size + length);

        // An offset or length outside n makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(n, offset, this.m_IntArray, this.m_Size, length);

        this.m_Size += length;
    }

    /**
     * Returns the element stored at the specified index location.
     *
     * @param i the index location of the desired element.
     * @return the element stored at the specified index location.
     * @throws VectorException if the index doesn't exist.
     */
    public final int get(final int i) throws VectorException {

        if ((i < 0) || (i >= this.m_Size)) {
            // The exception is built from the rejected index.
            throw new VectorException(i);
        }
        return this.m_IntArray[i];
    }

    /**
     * Returns the list of elements stored between the specified index
     * locations.
     * @param i the starting index location to retrieve elements.
     * @param length the number of integers to retrieve.
     * @return the list of elements stored between the specified index
     * locations.
     * @throws VectorException
     */
    public final int[] get(final int i, final int length) throws VectorException {

        // sanity check the length
        ErrorService.errorIfFalse(length >= 0);

        // sanity check the starting index i
        if (i < 0) {
            throw new VectorException(i);
        }

        // if the last index to be grabbed is beyond end of vector
        if (i + length - 1 >= this.m_Size) {
            throw new VectorException(i + length - 1);
        }

        // now initialise the array of integers to be returned.
        int[] copyArray = new int[length];

        // copy the elements from the vector into the return array.
        System.arraycopy(this.m_IntArray, i, copyArray, 0, length);

        return copyArray;
    }

    /**
     * Return a copy of the int array.
     *
     * @return a copy of the int array
     * @throws VectorException if the vector could not be read
     */
    public final int[] get() throws VectorException {
        return get(0, size());
    }

    /**
     * Trims this vector so that the capacity is equal to the size.
     */
    public final void trimToSize() {
        // After trimming, the next add has to grow the array again by the increment.
        final int[] newArray = new int[m_Size];
        System.arraycopy(m_IntArray, 0, newArray, 0, m_Size);
        m_IntArray = newArray;
    }

    /**
     * Sets the capacity of this vector if necessary so it is at least big
     * enough for minCapacity number of elements.
     * @param minCapacity the number of elements.
     */
    public final void ensureCapacity(final int minCapacity) {

        // check if the current array capacity is sufficient
        if (m_IntArray.length >= minCapacity) {
            return;
        }

        // first set the new capacity the same as old
        int newCapacity = m_IntArray.length;

        // grow the new capacity by [increment] amount until sufficient.
        while (newCapacity < minCapacity) {
            // if no increment, then double capacity
            if (m_CapacityIncrement <= 0) {
                newCapacity = Math.max(newCapacity * 2, 1);
            } else {
                newCapacity += m_CapacityIncrement;
            }
        }

        int[] newArray = new int[newCapacity];
        // Only the m_Size counted elements are carried into the new array.
        System.arraycopy(m_IntArray, 0, newArray, 0, m_Size);
        m_IntArray = newArray;
    }

}
