package valviza.util;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A simple read only cache based on SoftReferences.
 * A read request for an index not covered by a cached range reads a block
 * starting at that index from a BackingStore. The cache will cache up to
 * 'count' such blocks; a block whose SoftReference was reclaimed is read
 * again from the BackingStore.
 * @param <V> The type of elements from which the cache is constructed
 */
public class BlockCache<V> {
	public interface BackingStore {
		/**
		 * @param index Where the read request should start
		 * @param elements The elements to hold the read results
		 * @return the number of read objects
		 * @throws IOException to indicate IO problems
		 */
		public int read(int index, Object[] elements) throws IOException;
	}
	private BackingStore m_Store;
	private int m_Count;
	private int m_Size;
	/**
	 * Blocks are keyed by the range of indices they hold, start inclusive and end exclusive. A
	 * block of 10 read at 5 is keyed [5, 15).
	 */
	private TreeMap<Range<Integer>, SoftReference<V[]>> m_Cache = 
		new TreeMap<Range<Integer>, SoftReference<V[]>>();
	/**
	 * Ranges in insertion order; the oldest is evicted first, however often it was hit.
	 */
	private LinkedList<Range<Integer>> m_EvictionList = 
		new LinkedList<Range<Integer>>();
	private long m_Attempts = 0;
	private long m_Hits = 0;
	private long m_Losses = 0;
	/**
	 * @param store the BackingStore from reading when caching is needed
	 * @param count the number of blocks to cache
	 * @param size the max size of each cached block
	 */
	public BlockCache(BackingStore store, int count, int size) {
		if (store == null) {
			throw new IllegalArgumentException();
		} else if (count < 1 || size < 1) {
			throw new IllegalArgumentException();
		}
		m_Store = store;
		m_Count = count;
		m_Size = size;
	}
	
	
	/**
	 * Get an element from the cache
	 * @param index the index of the element
	 * @return the element. null if index is -1
	 * @throws IOException the error signalled by the underlying store
	 */
	public V get(int index) throws IOException {
		// -1 returns null without counting as an attempt.
		if (index == -1) return null;
		m_Attempts ++;
		V[] block = null;
		Range<Integer> range = getCachedRange(index);
		if (range == null) {
			// fetch new block
			block = alloc(m_Size);
			int read = m_Store.read(index, block);
			// The store must return between 1 and size elements, because the requested index
			// itself has to be in the block.
			if (read < 1 || read > block.length) {
				// we know that the element at least exists
				throw new IOException();
			}
			range = new Range<Integer>(index, index+read);
			m_Cache.put(range, new SoftReference<V[]>(block));
			// Evicting before adding keeps at most m_Count ranges listed.
			while (m_EvictionList.size() >= m_Count) {
				m_Cache.remove(m_EvictionList.remove());
			}
			m_EvictionList.add(range);
		} else {
			SoftReference<V[]> ref = m_Cache.get(range);
			block = ref.get();
			if (block == null) {
				// reload the reclaimed block
				m_Losses++;
				block = alloc(m_Size);
				int read = m_Store.read(range.getStart(), block);
				if (read < 1 || read > block.length) {
					// we know that the element at least exists
					throw new IOException();
				}
				// maybe the range must be updated
				Range<Integer> newRange = new Range<Integer>(range.getStart(), range.getStart()+read);
				// The store may return a different count on reload, so the key is replaced to
				// match the new block.
				if (!range.equals(newRange)) {
					m_Cache.remove(range);
					range = newRange;
				}
				m_Cache.put(range, new SoftReference<V[]>(block));
			} else {
				m_Hits++;
			}
		}
		ErrorService.errorIfFalse(range.getStart() <= index && range.getEnd() > index);
		ErrorService.errorIfFalse(index - range.getStart() < block.length);
		return block[index - range.getStart()];
	}
	
	private V[] alloc(int size) {
		// The array is an Object[] behind an unchecked cast; it stays inside the cache, and only
		// single elements are returned.
		return (V[]) new Object[size];
	}
	
	/**
	 * Remove the block containing index from the cache.
	 * @param index The index of an element in the block to be
	 * invalidated.
	 */
	public void invalidate(int index) {
		Range<Integer> range = getCachedRange(index);
		int count = 0;
		while (range != null) {
			SoftReference<V[]> removed = m_Cache.remove(range);
			if (removed == null) {
				Debug.unexpected();
			}
			range = getCachedRange(index);
			count++;
		}
	}
	
	public long getAttempts() {
		return m_Attempts;
	}
	
	public long getHits() {
		return m_Hits;
	}
	
	public long getLosses() {
		return m_Losses;
	}
	
	@Override
	public String toString() {
		if (m_Attempts == 0) {
			return "not accessed";
		}
		return 
			m_Cache.size() + "/" + m_Count + ": " +
			(m_Attempts - m_Hits) + " misses (" + 
			((m_Hits * 10000 / m_Attempts)/100.) + "%), " +
			m_Losses + " losses (" + ((m_Losses * 10000 / m_Attempts)/100.) + "%), " +
			m_Attempts + " attempts";
	}
	
	private Range<Integer> getCachedRange(int index) {
			// Takes the greatest key ordered before (index, Integer.MAX_VALUE) and accepts it only
			// if its end lies past index.
			SortedMap<Range<Integer>, SoftReference<V[]>> head = 
				m_Cache.headMap(new Range<Integer>(index, Integer.MAX_VALUE));
			if (!head.isEmpty()) {
				Range<Integer> range = head.lastKey();
				if (range.getEnd() > index) {
					return range;
				}
			}
		return null;
	}
}
