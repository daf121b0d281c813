/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page.awt):
 * a printer documents are laid out for on screen (print preview): it measures text with
 * screen font metrics and cannot print. */
package com.klg.jclass.page.awt;

import com.klg.jclass.page.JCDocument;
import com.klg.jclass.page.JCPrinter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;

public class JCAWTScreenPrinter extends JCPrinter
{
	private final BufferedImage m_Image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

	/** @return a graphics for measuring text */
	@Override
	public Graphics getGraphics()
	{
		Graphics2D g = m_Image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		return g;
	}

	@Override
	protected void printDocument(JCDocument document) throws PrinterException
	{
		throw new PrinterException("A screen printer only lays out pages; set a printing printer on the document.");
	}
}
