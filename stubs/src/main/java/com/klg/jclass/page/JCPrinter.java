/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page):
 * a device documents are laid out for and printed on. */
package com.klg.jclass.page;

import java.awt.Graphics;
import java.awt.print.PrinterException;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class JCPrinter
{
	protected static final int OPEN_DOCUMENT = 0;
	protected static final int BEGIN_PAGE = 1;
	protected static final int END_PAGE = 2;
	protected static final int CLOSE_DOCUMENT = 3;

	private final CopyOnWriteArrayList<JCPrintListener> m_Listeners = new CopyOnWriteArrayList<JCPrintListener>();

	public void addPrintListener(JCPrintListener listener)
	{
		m_Listeners.addIfAbsent(listener);
	}

	public void removePrintListener(JCPrintListener listener)
	{
		m_Listeners.remove(listener);
	}

	/** @return the graphics to draw on (or measure with) now, or null when there is none */
	public abstract Graphics getGraphics();

	/** Prints every page of the document. */
	protected abstract void printDocument(JCDocument document) throws PrinterException;

	protected void firePrintEvent(int kind, int pageNumber)
	{
		JCPrintEvent event = new JCPrintEvent(this, pageNumber);
		for (JCPrintListener l : m_Listeners)
		{
			switch (kind)
			{
				case OPEN_DOCUMENT:
					l.openDocument(event);
					break;
				case BEGIN_PAGE:
					l.beginPage(event);
					break;
				case END_PAGE:
					l.endPage(event);
					break;
				default:
					l.closeDocument(event);
			}
		}
	}
}
