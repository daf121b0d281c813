package valviza.util;

/**
 * Interface to the FloatVector API.
 *
 */
public interface FloatVector
{
	/**
	 * Delete this array and all of its resources.
	 */
	void delete();

	/**
	 * Return whether the array is empty (zero-length).
	 *
	 * @return true if the array is empty.
	 */
	boolean isEmpty();

	/**
	 * Return the length of the array.
	 *
	 * @return number of elements in the array.
	 */
	long size();

	/**
	 * Return the number of elements the vector can contain without having to
	 * reallocate memory.
	 *
	 * @return the number of elements currently allocated for the vector.
	 * @throws VectorException in case of failure.
	 */
	long capacity()
		throws VectorException;

	/**
	 * Clear the array of all elements.
	 */
	void clear();

	/**
	 * Append an element to the end of this array.
	 *
	 * @param value element to append with.
	 * @throws VectorException in case of failure.
	 */
	void add( float value )
		throws VectorException;

	/**
	 * Append an array to the end of this array. Size will be increased by
	 * array.length elements
	 *
	 * @param values Values to add.
	 * @throws VectorException in case of failure.
	 */
	void add( float[] values )
		throws VectorException;

	/**
	 * Append part of an array to the end of this array. Size will be increased by
	 * length elements
	 *
	 * @param values Values to add.
	 * @param start index of first element to add.
	 * @param length number of elements to append.
	 * @throws VectorException in case of failure.
	 */
	void add( float[] values, int start, int length )
		throws VectorException;

	/**
	 * Append elements given as raw bytes to the end of this array.
	 *
	 * @param b byte array holding the elements.
	 * @param length length of these elements expressed in float elements.
	 * @throws VectorException in case of failure.
	 */
	void addBytes( byte[] b, int length )
		throws VectorException;

	/**
	 * Return the value of a single element.
	 *
	 * @param index position of the element to get.
	 * @return float value of element at position
	 * @throws VectorException in case of failure.
	 */
	float get( long index )
		throws VectorException;

	/**
	 * Get a block of elements.
	 *
	 * @param start position of first element.
	 * @param length number of elements to return
	 * @return the elements between 'start' and 'start+length'.
	 * @throws VectorException in case of failure.
	 */
	float[] get( long start, int length )
		throws VectorException;

	/**
	 * Get all the elements in the array.
	 *
	 * @return all elements
	 * @throws VectorException in case of failure.
	 */
	float[] get()
		throws VectorException;

	/**
	 * Get a block of elements.
	 *
	 * @param start position of first element.
	 * @param length number of elements to return
	 * @param buffer byte[] to contain the data.
	 * @return the elements between 'start' and 'start+length'.
	 * @throws VectorException in case of failure.
	 */
	byte[] getBytes( long start, int length, byte[] buffer )
		throws VectorException;

	/**
	 * Attempt to reduce the capacity of the vector to match its current size.
	 *
	 * @throws VectorException in case of failure.
	 */
	void trimToSize()
		throws VectorException;

	/**
	 * Attempt to ensure the vector has the specified capacity.
	 *
	 * @param minCapacity minimum required capacity.
	 * @throws VectorException in case of failure.
	 */
	void ensureCapacity( long minCapacity )
		throws VectorException;

	/**
	 * Set the value held at the indexed position in the vector.
	 *
	 * @param index position that needs to be set.
	 * @param value value to store in the vector.
	 * @throws VectorException in case of failure.
	 */
	void put( long index, float value )
		throws VectorException;
}
