/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * how bars and areas are filled. Patterns: 0 none, 1 solid. */
package com.klg.jclass.chart;

import java.awt.Color;

public class JCFillStyle
{
	private Color m_Color;
	private int m_Pattern;

	public JCFillStyle(Color color, int pattern)
	{
		m_Color = color;
		m_Pattern = pattern;
	}

	/** @return a solid fill in the chart's foreground colour */
	public static JCFillStyle makeDefault(JCChart chart)
	{
		return new JCFillStyle(chart.getForeground(), 1);
	}

	public Color getColor()
	{
		return m_Color;
	}

	public void setColor(Color color)
	{
		m_Color = color;
	}

	public int getPattern()
	{
		return m_Pattern;
	}

	public void setPattern(int pattern)
	{
		m_Pattern = pattern;
	}
}
