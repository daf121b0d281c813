package valviza.util;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Provides additional utility methods for arrays and collections
 */
public final class CollectionUtilities
{
	// *******************************************************************************************
	public static final class SetChanges<T>
	{
		/// The list of added items
		public List<T> added;
		/// The set of removed items
		public Set<T> removed;
		/// The list of unchanged items
		public List<T> unchanged;
	}

	// *******************************************************************************************
	/**
	 * Takes two sets and determines which entries have been added, removed and what has remained
	 * the same.
	 * @param before The set before.
	 * @param after The set afterwards.
	 * @return An object describing what has changed between the two sets.
	 */
	public static <T> SetChanges<T> getSetChanges(Set<T> before, Set<T> after)
	{
		// added and unchanged are ArrayLists and removed is a HashSet. All three are copied out of
		// the Guava views, so later changes to before or after do not alter the result.
		SetChanges<T> result = new SetChanges<>();

		// Items in after but not in before. The order of the list follows the iteration order of
		// after.
		result.added = Lists.newArrayList(Sets.difference(after, before));
		result.removed = Sets.newHashSet(Sets.difference(before, after));
		result.unchanged = Lists.newArrayList(Sets.intersection(after, before));

		// Some basic sanity checking
		assert (before.size() + result.added.size() - result.removed.size() == after.size());
		// These checks run only with assertions enabled. They hold for any two sets because the
		// difference and intersection split each set exactly.
		assert (before.size() - result.removed.size() == result.unchanged.size());
		assert (after.size() - result.added.size() == result.unchanged.size());

		return result;
	}

	// *******************************************************************************************
	/**
	 * Take an array of bytes and converts them to floats.
	 * @param b The byte array (in big-endian format)
	 * @param boffset The offset into the byte array
	 * @param noFloats The number of floats to translate
	 * @param f The float array. If the array is not big enough to store the resulting floats, a
	 *          new array is allocated.
	 * @return An array of floats from the byte array. If a new array was not allocated then this
	 *         f will be returned and will contain the floats
	 */
	public static final float[] bytesToFloats(byte[] b, int boffset, int noFloats, float[] f)
	{
		// Reads 4 * noFloats bytes from b, starting at boffset, so b needs boffset + 4 * noFloats
		// bytes. Floats are written from f[0], and entries past noFloats are left untouched.
		if (f == null || f.length < noFloats)
		{
			f = new float[noFloats];
		}

		for (int i = 0; i < noFloats; i++)
		{
			// The & 255 stops sign extension of negative bytes. For example, bytes 3F 80 00 00
			// form 0x3F800000, which is 1.0f.
			f[i] = Float.intBitsToFloat(((b[boffset++] & 255) << 24) | ((b[boffset++] & 255) << 16)
					| ((b[boffset++] & 255) << 8) | ((b[boffset++] & 255) << 0));
		}

		return f;
	}

	// *******************************************************************************************
	/**
	 * Take an array of floats and converts them to bytes.
	 * @param f The float array
	 * @param foffset The offset into the float array
	 * @param noFloats The number of floats to translate
	 * @param b The byte array. If the array is not big enough to store the resulting floats, a new
	 *          array is allocated.
	 * @return An array of bytes (in big-endian format) from the float array. If a new array was not
	 *         allocated then this b will be returned and will contain the bytes
	 */
	public static final byte[] floatsToBytes(float[] f, int foffset, int noFloats, byte[] b)
	{
		// Reads f[foffset] to f[foffset + noFloats - 1]. Bytes are always written from b[0],
		// whatever foffset is.
		if (b == null || b.length < noFloats * 4)
		{
			b = new byte[noFloats * 4];
		}

		int counter = 0;

		for (int i = foffset; i < noFloats + foffset; i++)
		{
			// floatToIntBits maps every NaN to a single canonical bit pattern, so NaN payloads do
			// not survive a round trip through bytesToFloats.
			int bits = Float.floatToIntBits(f[i]);
			b[counter++] = (byte)((bits >>> 24) & 0xFF);
			b[counter++] = (byte)((bits >>> 16) & 0xFF);
			b[counter++] = (byte)((bits >>> 8) & 0xFF);
			b[counter++] = (byte)((bits >>> 0) & 0xFF);
		}

		return b;
	}

	// *******************************************************************************************
	/**
	 * Duplicates entries in a list. The duplicates are inserted together at the position of the
	 * first index (or at the start of the list if the first index is invalid).<br>
	 * Invalid indices will be ignored.
	 * @param list The list to be processed.
	 * @param indices The indices to be added to the list
	 * @return <tt>true</tt> if the list was modified during the processing of this method. This
	 *         does not imply that the list is necessarily now well-sorted.
	 */
	public static <T2> boolean duplicateValues(List<T2> list, int[] indices)
	{
		// A null or empty list, or null or empty indices, leaves the list unchanged.
		if (list == null || list.isEmpty() || indices == null || indices.length == 0)
		{
			return false;
		}

		// Build the list of items to be added to the list
		ArrayList<T2> values = new ArrayList<T2>(indices.length);

		// Get the position of the first value
		int firstIdx = indices[0];

		// If it's invalid then insert at the start of the list
		if (firstIdx < 0 || firstIdx >= list.size())
		{
			// An invalid first index contributes no value, and the duplicates go to the front of
			// the list.
			firstIdx = 0;
		}
		// If it's valid then it represents an item that will be added
		else
		{
			// The copies are inserted before the original element at firstIdx. For example,
			// [a,b,c] with indices {2,0} becomes [a,b,c,a,c].
			values.add(list.get(firstIdx));
		}

		for (int i = 1; i < indices.length; i++)
		{
			int idx = indices[i];
			if (idx >= 0 && idx < list.size())
			{
				values.add(list.get(idx));
			}
		}

		if (values.isEmpty())
		{
			return false;
		}

		// Go for the insertion. Note that it adds all elements at once using addAll()
		return list.addAll(firstIdx, values);
	}

	// *******************************************************************************************
	/**
	 * Returns a new list containing the result of applying a function to each element of a list,
	 * sorted using the given comparator.
	 */
	public static <S, T> List<T> transform(List<S> list, Function<S, T> function,
			Comparator<T> comparator)
	{
		// Collections2.transform is a lazy view, so it is copied into an ArrayList that can be
		// sorted. The function runs once per element during the copy.
		List<T> result = Lists.newArrayList(Collections2.transform(list, function));

		Collections.sort(result, comparator);

		return result;
	}

}
