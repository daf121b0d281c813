package valviza.util;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class ProblemEvent<T extends Problem> extends EventObject 
{
	/**
	 * Cached hash computed on first use; 0 means not yet computed, so an event whose hash really
	 * is 0 recomputes it on each call.
	 */
	private int						m_Hash = 0;
    private final List<T> 			m_OldProblems;
    private final List<T> 			m_Problems;
    
	/**
     * Constructs a ProblemEvent object.
     * 
     * @param	source - the component that originated the event (should not be null)
     * @param	oldProblems - previous list of problems (should not be null), must differ from problems
     * @param	problems - current list of problems (should not be null).
     */
	public ProblemEvent(Object source, List<T> oldProblems, List<T> problems) 
	{
		super(Preconditions.checkNotNull(source));
		// Rejects an event in which nothing changed; a null oldProblems fails here with
		// NullPointerException.
		Preconditions.checkArgument(!oldProblems.equals(problems));
		// Copies are taken, so later changes to the caller's lists do not alter the event;
		// ImmutableList.copyOf rejects null elements.
		m_OldProblems = ImmutableList.copyOf(oldProblems);
	    m_Problems = ImmutableList.copyOf(problems);
	}

	public List<T> getOldProblems()
	{
		return m_OldProblems;
	}

	public List<T> getProblems()
	{
		return m_Problems;
	}

	@Override
	public boolean equals(Object obj)
	{
		// The source is not compared, so events with equal lists from different sources are equal.
		if (!(obj instanceof ProblemEvent))
		{
			return false;
		}
		ProblemEvent<?> other = (ProblemEvent<?>) obj;
		return getOldProblems().equals(other.getOldProblems()) && getProblems().equals(other.getProblems());
	}

	@Override
	public int hashCode()
	{
		int h = m_Hash;
		if (h == 0)
		{
			h = Objects.hashCode(getOldProblems(), getProblems());
			m_Hash = h;
		}
		return h;
	}
	
	/**
     * Produces a ProblemEvent object when old problems list is empty.
     * 
	 * @param	source - the component that originated the event (should not be null)
	 * @param	problems - current list of problems (should not be null).
	 * @return a new problem event object when old problems list is empty
	 */
	public static <T extends Problem> ProblemEvent<T> newInstance(Object source, List<T> problems)
	{
		// The problems list must be non-empty; an empty list equals the new empty list and fails
		// the constructor check.
		return new ProblemEvent<T>(source, new ArrayList<T>(), problems);
	}
	
	/**
	 * Produces a ProblemEvent object.
	 * 
	 * @param	source - the component that originated the event (should not be null)
	 * @param	oldProblems - previous list of problems (should not be null).
	 * @param	problems - current list of problems (should not be null).
	 * @return a new problem event object
	 */
	public static <T extends Problem> ProblemEvent<T> newInstance(
		Object source, List<T> oldProblems, List<T> problems)
	{
		return new ProblemEvent<T>(source, oldProblems, problems);		
	}
	
}
