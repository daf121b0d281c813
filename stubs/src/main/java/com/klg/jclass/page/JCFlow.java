/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page):
 * lays content out through a document: text, rules, tables and components fill the flow frame
 * of the current page and continue on new pages made from the templates. */
package com.klg.jclass.page;

import com.klg.jclass.page.render.ComponentRender;

import javax.swing.JComponent;

public class JCFlow
{
	private final JCDocument m_Document;
	private JCPage m_Page;
	private JCFrame m_Frame;
	private JCTextStyle m_Style = new JCTextStyle();

	/** Starts the flow on a new page added to the document. */
	public JCFlow(JCDocument document)
	{
		m_Document = document;
		nextPage();
	}

	private void nextPage()
	{
		if (m_Frame != null)
		{
			m_Frame.complete();
		}
		m_Page = m_Document.newFlowPage(m_Page);
		m_Document.addPage(m_Page);
		m_Frame = m_Page.getFlowFrame();
		if (m_Frame == null)
		{
			m_Frame = new JCFrame("body");
			m_Frame.setSize(m_Page.getSize());
			m_Page.getFrameList().add(m_Frame);
		}
	}

	public void setCurrentTextStyle(JCTextStyle style)
	{
		m_Style = style;
	}

	/** Prints text after what is on the current line, wrapping and breaking pages as needed. */
	public void print(String text)
	{
		String rest = m_Frame.layoutText(m_Style, text);
		while (rest != null)
		{
			nextPage();
			rest = m_Frame.layoutText(m_Style, rest);
		}
	}

	/** Ends the current line, or adds an empty one. */
	public void newLine()
	{
		if (!m_Frame.newLine(m_Style))
		{
			nextPage();
			m_Frame.newLine(m_Style);
		}
	}

	/** Adds a horizontal rule across the given percentage of the frame width. */
	public void hRule(double percent)
	{
		if (!m_Frame.hRule(percent))
		{
			nextPage();
			m_Frame.hRule(percent);
		}
	}

	/** Prints the table row by row, breaking pages between rows. */
	public void print(JCPageTable table)
	{
		table.printTo(this);
	}

	/**
	 * Adds the component, painted to the given size, below the current content.
	 * @param alignment 2 left, 3 right, 4 centred
	 */
	public void embedComponent(JComponent component, int alignment, JCUnit.Dimension size)
	{
		JCUnit.Point p = reserve(size.getWidth().getAs(JCUnit.POINTS), size.getHeight().getAs(JCUnit.POINTS), alignment);
		m_Frame.addRender(new ComponentRender(p, size, component));
	}

	/** Ends the flow; its last frame takes no more content. */
	public void endFlow()
	{
		m_Frame.complete();
	}

	/** @return the place of a block in the current frame, on a new page if it does not fit */
	JCUnit.Point reserve(double width, double height, int alignment)
	{
		JCUnit.Point p = m_Frame.reserve(width, height, alignment);
		if (p == null)
		{
			nextPage();
			p = m_Frame.reserve(width, height, alignment);
		}
		return p;
	}

	JCFrame getFrame()
	{
		return m_Frame;
	}
}
