/*
 * Caches values read by integer index from a backing store, remembering at most a fixed number of
 * indices and holding each value through a soft reference so the garbage collector may clear it.
 * get serves hits from the map, rereads misses and cleared entries, and evicts the oldest
 * remembered indices in first-insertion order; counters record attempts, hits, misses and losses
 * for toString.
 */
package valviza.util;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;

public class RACache<Value> 
{
	private int m_Count;		

	private HashMap<Integer, SoftReference<Value>> m_Cache = new HashMap<Integer, SoftReference<Value>>();
	private LinkedList<Integer> m_EvictionList = new LinkedList<Integer>();
	private BackingStore<Value> m_BackingStore;
	private long m_Attempts = 0;
	private long m_Hits = 0;
	private long m_Misses = 0;
	private long m_Losses = 0;
	
	public interface BackingStore<Value>
	{
    	Value read(int index) throws IOException;
	}
	
	public RACache(BackingStore<Value> store, int num)
	{
		if (store == null)
		{
			throw new IllegalArgumentException();
		}
		
		if (num < 1)
		{
			throw new IllegalArgumentException();
		}
		
		m_BackingStore = store;
		m_Count = num;
	}
	
	public Value get(int index) throws IOException
	{
	    // Index -1 returns null and is not counted as an attempt.
	    if (index == -1)
		{
		    return null;
		}
		
		m_Attempts++;
		SoftReference<Value> ref = m_Cache.get(index);
		Value result = (null == ref ? null : ref.get());
		if (result == null)
		{
			result = m_BackingStore.read(index);
		
			// If we didn't have a key, then track that the segment needs to be
			// evicted
			if (ref == null)
			{
				// Hits never reorder the list, so with a limit of 2, getting 1, 2, 1, 3 still
				// evicts index 1.
				while (m_EvictionList.size() >= m_Count)
				{
					Integer key = m_EvictionList.remove();
					m_Cache.remove(key);
				}
				m_EvictionList.add(index);
			}
			else
			{
				// The key is there, but the soft reference was cleared
				// (just for accounting purposes)
				m_Losses++;
			}
			m_Cache.put(index, new SoftReference<Value>(result));
			m_Misses++;
		}
		else
		{
			m_Hits++;
		}
		
		ErrorService.errorIfNull(result);
		return result;
	}
	
	public void invalidate(int index)
	{
		// Only the map entry goes; the index stays in the eviction list.
		m_Cache.remove(index);
	}	
	
	public long getAttempts()
	{
		return m_Attempts;
	}
	
	public long getHits()
	{
		return m_Hits;
	}
	
	public long getLosses()
	{
		return m_Losses;
	}
	
	@Override
	public String toString()
	{
	    if (m_Attempts == 0)
	    {
	        return "not accessed";
	    }
	    else
	    {
	        // Misses are computed as attempts minus hits; 1 miss in 3 attempts gives 10000/3 =
	        // 3333, shown as 33.33%.
	        return m_Cache.size() + "/" + m_Count + ": " +
	               (m_Attempts - m_Hits) + " misses (" + 
	               (((10000 * (m_Attempts - m_Hits)) / m_Attempts) / 100.0) + "%), " +
	               m_Losses + " losses (" + 
	               (((10000 * m_Losses) / m_Attempts) / 100.0) + "%), " +
	               m_Attempts + " attempts";
	    }
	}	
}
