package valviza.util;

import com.google.common.base.Predicate;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The <code>FilteredEnumeration</code> class is a {@link Enumeration} wrapper that
 * filters the elements of the given enumeration so that only elements that satisfy
 * the given predicate are visible.
 *
 * @param <T> type of element enumerated.
 */
public class FilteredEnumeration<T> implements Enumeration<T>
{
	/** The wrapped enumeration of elements. */
	private Enumeration<T> m_Enumeration;

	/** The predicate identifying the elements we need. */
	private Predicate<T> m_Predicate;

	/** The current element in {@link #m_Enumeration} while iterating. */
	private T m_Current;

	/** Keeps track on whether this enumeration has one or more elements left. */
	private boolean m_HasElement;

	/**
	 * Constructs a filtered enumeration.
	 *
	 * @param en The {@link Enumeration} which needs filtering.
	 * @param pred Predicate for filtering the enumeration.
	 */
	public FilteredEnumeration( Enumeration<T> en, Predicate<T> pred )
	{
		m_Enumeration = en;
		m_Predicate = pred;
		// The first matching element is found here, so the predicate already runs on wrapped
		// elements during construction.
		m_HasElement = advance();
	}

	@Override
	public boolean hasMoreElements()
	{
		return m_HasElement;
	}

	@Override
	public T nextElement() throws NoSuchElementException
	{
		if( m_HasElement )
		{
			T result = m_Current;
			// One element of look-ahead: the next match is fetched before the current one is
			// returned, so hasMoreElements only reads a flag.
			m_HasElement = advance();
			return result;
		}

		throw new NoSuchElementException();
	}

	/**
	 * Advances the underlying {@link Enumeration} until the predicate is satisfied.
	 *
	 * @return <code>true</code> if a current element is set, <code>false</code>
	 * 				 if we're at the end.
	 */
	private boolean advance()
	{
		while( m_Enumeration.hasMoreElements() )
		{
			m_Current = m_Enumeration.nextElement();
			// Elements that fail the predicate are consumed from the wrapped enumeration and
			// dropped.
			if( m_Predicate.apply( m_Current ) )
			{
				return true;
			}
		}

		/* No elements. */
		m_Current = null;
		return false;
	}
}
