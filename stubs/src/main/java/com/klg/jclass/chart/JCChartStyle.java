/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * the line, fill and symbol style of one series. */
package com.klg.jclass.chart;

import java.awt.Color;

public class JCChartStyle
{
	private JCLineStyle m_LineStyle;
	private JCFillStyle m_FillStyle;
	private JCSymbolStyle m_SymbolStyle;

	public JCChartStyle()
	{
		this(new JCLineStyle(1, Color.BLACK, 1), new JCFillStyle(Color.BLACK, 1), new JCSymbolStyle(0, Color.BLACK, 6));
	}

	public JCChartStyle(JCLineStyle lineStyle, JCFillStyle fillStyle, JCSymbolStyle symbolStyle)
	{
		m_LineStyle = lineStyle;
		m_FillStyle = fillStyle;
		m_SymbolStyle = symbolStyle;
	}

	public JCLineStyle getLineStyle()
	{
		return m_LineStyle;
	}

	public void setLineStyle(JCLineStyle lineStyle)
	{
		m_LineStyle = lineStyle;
	}

	public JCFillStyle getFillStyle()
	{
		return m_FillStyle;
	}

	public JCSymbolStyle getSymbolStyle()
	{
		return m_SymbolStyle;
	}

	public void setLineColor(Color color)
	{
		m_LineStyle.setColor(color);
	}

	public void setLinePattern(int pattern)
	{
		m_LineStyle.setPattern(pattern);
	}

	public void setLineWidth(int width)
	{
		m_LineStyle.setWidth(width);
	}

	public void setSymbolColor(Color color)
	{
		m_SymbolStyle.setColor(color);
	}

	public void setSymbolShape(int shape)
	{
		m_SymbolStyle.setShape(shape);
	}

	public void setSymbolSize(int size)
	{
		m_SymbolStyle.setSize(size);
	}
}
