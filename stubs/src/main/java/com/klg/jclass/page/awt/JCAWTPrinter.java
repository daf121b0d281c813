/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page.awt):
 * prints documents through a java.awt.print PrinterJob. The user picks the printer in the
 * print dialog when the printer is made; each page is drawn on the job's page graphics. */
package com.klg.jclass.page.awt;

import com.klg.jclass.page.JCDocument;
import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCPrinter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Destination;

public class JCAWTPrinter extends JCPrinter
{
	/** Thrown when the user cancels the print dialog. */
	public static class PrinterJobCancelledException extends Exception
	{
		public PrinterJobCancelledException()
		{
			super("Printing cancelled");
		}
	}

	/** The Printable the job calls back for each page of the document being printed. */
	public static class PrinterThread implements Printable
	{
		protected final JCAWTPrinter printer;
		protected final PrinterJob printerJob;
		/** True until the job first asks for a page; the open-document event is sent then. */
		protected boolean firstPass = true;
		/** The format of the page printed last. */
		protected PageFormat pageFormat;
		private int m_LastPage = -1;

		public PrinterThread(JCAWTPrinter printer, PrinterJob job)
		{
			this.printer = printer;
			this.printerJob = job;
		}

		@Override
		public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
		{
			JCDocument doc = printer.m_Document;
			if (doc == null || pageIndex >= doc.getPages().size())
			{
				return NO_SUCH_PAGE;
			}
			pageFormat = pf;
			if (firstPass)
			{
				firstPass = false;
				printer.firePrintEvent(OPEN_DOCUMENT, 0);
			}
			// The job may ask for a page more than once; its events are sent once.
			if (pageIndex != m_LastPage)
			{
				if (m_LastPage >= 0)
				{
					printer.firePrintEvent(END_PAGE, m_LastPage + 1);
				}
				m_LastPage = pageIndex;
				printer.firePrintEvent(BEGIN_PAGE, pageIndex + 1);
			}
			JCPage page = doc.getPages().get(pageIndex);
			printer.m_Graphics = g;
			try
			{
				page.draw((Graphics2D) printer.getGraphics());
			}
			finally
			{
				printer.m_Graphics = null;
			}
			return PAGE_EXISTS;
		}

		void finish()
		{
			if (m_LastPage >= 0)
			{
				printer.firePrintEvent(END_PAGE, m_LastPage + 1);
			}
			printer.firePrintEvent(CLOSE_DOCUMENT, 0);
			m_LastPage = -1;
		}
	}

	protected PrinterJob printerJob;
	protected PageFormat pageFormat;
	protected PrinterThread printerThread;
	private JCDocument m_Document;
	private final PrintRequestAttributeSet m_Attributes = new HashPrintRequestAttributeSet();
	private Graphics m_Graphics;

	/**
	 * Sets the job up and shows its print dialog.
	 * @throws PrinterJobCancelledException if the user cancels the dialog
	 */
	public JCAWTPrinter(PrinterJob printerJob, PageFormat pageFormat) throws PrinterJobCancelledException, PrinterException
	{
		this.printerJob = printerJob;
		this.pageFormat = pageFormat;
		initPrinterJob();
		// A printer that writes to a file names its file as its default destination.
		if (printerJob.getPrintService() != null
				&& printerJob.getPrintService().getDefaultAttributeValue(Destination.class) != null)
		{
			m_Attributes.add((Destination) printerJob.getPrintService().getDefaultAttributeValue(Destination.class));
		}
		if (!printerJob.printDialog(m_Attributes))
		{
			throw new PrinterJobCancelledException();
		}
	}

	/** Makes the printer thread and hands it to the job. */
	protected void initPrinterJob()
	{
		printerThread = new PrinterThread(this, printerJob);
		printerJob.setPrintable(printerThread, pageFormat);
	}

	/** @return the graphics of the page being printed, or null between pages */
	@Override
	public Graphics getGraphics()
	{
		return m_Graphics;
	}

	@Override
	protected void printDocument(JCDocument document) throws PrinterException
	{
		m_Document = document;
		try
		{
			printerJob.print(m_Attributes);
		}
		finally
		{
			printerThread.finish();
			m_Document = null;
		}
	}
}
