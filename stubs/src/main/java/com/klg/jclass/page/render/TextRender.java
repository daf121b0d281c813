/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page.render):
 * a run of text in one style, placed by the top left of its line box. */
package com.klg.jclass.page.render;

import com.klg.jclass.page.JCTextStyle;
import com.klg.jclass.page.JCUnit;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class TextRender extends Render
{
	private final String m_Text;
	private final JCTextStyle m_Style;

	public TextRender(JCUnit.Point location, String text, JCTextStyle style)
	{
		super(location, new JCUnit.Dimension(JCUnit.POINTS, style.stringWidth(text), style.getLineHeight()));
		m_Text = text;
		m_Style = style;
	}

	public JCTextStyle getStyle()
	{
		return m_Style;
	}

	public String getText()
	{
		return m_Text;
	}

	/** @return a new render at the same place, with the text appended */
	public TextRender append(String text)
	{
		return new TextRender(getLocation(), m_Text + text, m_Style);
	}

	@Override
	public void draw(Graphics2D g)
	{
		// Text is measured with fractional metrics, so it is drawn with them too.
		Object metrics = g.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g.setFont(m_Style.getFont());
		g.setColor(m_Style.getColor());
		g.drawString(m_Text, (float) getX(), (float) (getY() + m_Style.getAscent()));
		if (metrics != null)
		{
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, metrics);
		}
	}
}
