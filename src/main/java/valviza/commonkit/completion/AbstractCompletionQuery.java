/*
 * Stores one filter predicate. isItemIncluded accepts every item while none is set, including
 * after setFilter(null).
 */
package valviza.commonkit.completion;

import com.google.common.base.Predicate;

public abstract class AbstractCompletionQuery implements CompletionQuery
{
	private Predicate<CompletionResultItem> m_Filter = null;		

	@Override
	public void setFilter(Predicate<CompletionResultItem> filter)
	{
		m_Filter = filter;
	}
	
	@Override
	public boolean isItemIncluded(CompletionResultItem item)
	{
		return m_Filter == null ? true : m_Filter.apply(item);
	}
}
