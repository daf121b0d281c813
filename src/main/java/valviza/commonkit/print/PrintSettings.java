/*
 * Carries the printer, page setup and print filter used to create a document. All three are set
 * once in the constructor, none is checked for null, and no shown method changes them afterwards.
 */
package valviza.commonkit.print;

import com.klg.jclass.page.JCPrinter;

import valviza.commonkit.print.filter.PrintFilter;
import valviza.commonkit.print.pagesetup.PageSetup;

public class PrintSettings
{
	private JCPrinter m_JCPrinter = null;
	private PageSetup m_PageSetup = null;
	private PrintFilter m_PrintFilter = null;

	public PrintSettings(JCPrinter printer, PageSetup pageSetup, PrintFilter printFilter)
	{
		m_JCPrinter = printer;
		m_PageSetup = pageSetup;
		m_PrintFilter = printFilter;
	}

	public JCPrinter getJCPrinter()
	{
		return m_JCPrinter;
	}

	public PageSetup getPageSetup()
	{
		return m_PageSetup;
	}

	public PrintFilter getPrintFilter()
	{
		return m_PrintFilter;
	}
}
