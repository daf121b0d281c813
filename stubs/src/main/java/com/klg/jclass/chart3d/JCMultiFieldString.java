/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * a label made of several fields, shown joined by " - ". */
package com.klg.jclass.chart3d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JCMultiFieldString
{
	private final List<Object> m_Fields;

	public JCMultiFieldString(Object... fields)
	{
		m_Fields = new ArrayList<Object>(Arrays.asList(fields));
	}

	public List<?> getContentList()
	{
		return m_Fields;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (Object f : m_Fields)
		{
			sb.append(sb.length() == 0 ? "" : " - ").append(f);
		}
		return sb.toString();
	}
}
