/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page):
 * a list of pages, laid out from page templates, that its printer prints. */
package com.klg.jclass.page;

import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

public class JCDocument
{
	private final String m_Name;
	private JCPrinter m_Printer;
	private final List<JCPage> m_Templates = new ArrayList<JCPage>();
	private final List<JCPage> m_Pages = new ArrayList<JCPage>();

	public JCDocument(String name)
	{
		m_Name = name;
	}

	/** @param templates JCPage templates; flows start on the first */
	public JCDocument(JCPrinter printer, List<?> templates)
	{
		this("Document");
		m_Printer = printer;
		for (Object t : templates)
		{
			m_Templates.add((JCPage) t);
		}
	}

	public String getName()
	{
		return m_Name;
	}

	/** @return the pages themselves */
	public List<JCPage> getPages()
	{
		return m_Pages;
	}

	public void addPage(JCPage page)
	{
		m_Pages.add(page);
	}

	public JCPrinter getPrinter()
	{
		return m_Printer;
	}

	public void setPrinter(JCPrinter printer)
	{
		m_Printer = printer;
	}

	/** Prints all pages on the document's printer. */
	public void print() throws PrinterException
	{
		m_Printer.printDocument(this);
	}

	/** Lets go of the pages and the printer. */
	public void dispose()
	{
		m_Pages.clear();
		m_Printer = null;
	}

	/**
	 * @return a new page for a flow continuing after previous (null for the first): made from the
	 * template previous names, else from the first template, else a letter page with 1 inch margins
	 */
	JCPage newFlowPage(JCPage previous)
	{
		for (JCPage t : m_Templates)
		{
			if (previous != null && t.m_Name != null && t.m_Name.equals(previous.m_FlowPageName))
			{
				return t.copyTemplate();
			}
		}
		if (!m_Templates.isEmpty())
		{
			return m_Templates.get(0).copyTemplate();
		}
		JCPage page = new JCPage();
		JCFrame body = new JCFrame("body");
		body.setLocation(new JCUnit.Point(JCUnit.INCHES, 1, 1));
		body.setSize(new JCUnit.Dimension(JCUnit.INCHES, 6.5, 9));
		page.getFrameList().add(body);
		return page;
	}
}
