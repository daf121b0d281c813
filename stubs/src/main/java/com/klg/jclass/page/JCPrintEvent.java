/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page):
 * a step of printing; the page number counts from 1 (0 for document events). */
package com.klg.jclass.page;

import java.util.EventObject;

public class JCPrintEvent extends EventObject
{
	private final int m_PageNumber;

	public JCPrintEvent(Object source, int pageNumber)
	{
		super(source);
		m_PageNumber = pageNumber;
	}

	public int getPageNumber()
	{
		return m_PageNumber;
	}
}
