/* Stand-in for the old NetBeans editor library (org.netbeans.editor.ext): code completion query
   results. */
package org.netbeans.editor.ext;

import java.util.List;

/**
 * Code completion query and its result types.
 */
public interface CompletionQuery
{
	/**
	 * Result of a completion query: a titled list of items.
	 */
	public interface Result
	{
		/** @return the items found */
		List getData();

		/** @return the title of the result */
		String getTitle();
	}

	/**
	 * Result holding a list given at creation.
	 */
	public static abstract class AbstractResult implements Result
	{
		private final List m_Data;
		private final String m_Title;

		public AbstractResult(List data, String title)
		{
			m_Data = data;
			m_Title = title;
		}

		public List getData()
		{
			return m_Data;
		}

		public String getTitle()
		{
			return m_Title;
		}
	}
}
