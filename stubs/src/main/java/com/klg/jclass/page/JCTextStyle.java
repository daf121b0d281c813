/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page):
 * the font and alignment of printed text. Alignment: 2 left, 3 right, 4 centred. */
package com.klg.jclass.page;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

public class JCTextStyle
{
	public static final int LEFT = 2;
	public static final int RIGHT = 3;
	public static final int CENTER = 4;

	static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	private String m_FontFamily = Font.SANS_SERIF;
	private int m_FontStyle = Font.PLAIN;
	private double m_PointSize = 10;
	private int m_Alignment = LEFT;
	private Color m_Color = Color.BLACK;

	public void setFontFamily(String family)
	{
		m_FontFamily = family;
	}

	public void setFontStyle(int style)
	{
		m_FontStyle = style;
	}

	public double getPointSize()
	{
		return m_PointSize;
	}

	public void setPointSize(double size)
	{
		m_PointSize = size;
	}

	public int getAlignment()
	{
		return m_Alignment;
	}

	public void setAlignment(int alignment)
	{
		m_Alignment = alignment;
	}

	public Color getColor()
	{
		return m_Color;
	}

	public Font getFont()
	{
		return new Font(m_FontFamily, m_FontStyle, 1).deriveFont((float) m_PointSize);
	}

	/** @return the width of text in points */
	public double stringWidth(String text)
	{
		return getFont().getStringBounds(text, FRC).getWidth();
	}

	/** @return the ascent of a line in points */
	public double getAscent()
	{
		return getLineMetrics().getAscent();
	}

	/** @return the height of a line in points */
	public double getLineHeight()
	{
		LineMetrics m = getLineMetrics();
		return m.getAscent() + m.getDescent() + m.getLeading();
	}

	private LineMetrics getLineMetrics()
	{
		return getFont().getLineMetrics("Xg", FRC);
	}
}
