/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * how a series line or grid line is drawn. Patterns: 0 none, 1 solid, 2 long dash,
 * 3 short dash, 4 long-short-long dash, 5 dash dot. */
package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.Stroke;

public class JCLineStyle
{
	private static final float[][] DASHES = { null, null, { 12, 6 }, { 4, 4 }, { 12, 4, 4, 4 }, { 8, 4, 1, 4 } };

	private int m_Width;
	private Color m_Color;
	private int m_Pattern;
	private float[] m_ScreenDashes;
	private float[] m_PrintDashes;

	public JCLineStyle(int width, Color color, int pattern)
	{
		m_Width = width;
		m_Color = color;
		m_Pattern = pattern;
	}

	public int getWidth()
	{
		return m_Width;
	}

	public void setWidth(int width)
	{
		m_Width = width;
	}

	public Color getColor()
	{
		return m_Color;
	}

	public void setColor(Color color)
	{
		m_Color = color;
	}

	public void setPattern(int pattern)
	{
		m_Pattern = pattern;
		m_ScreenDashes = null;
		m_PrintDashes = null;
	}

	/**
	 * Sets a custom dash pattern, one for the screen and one for printers.
	 */
	public void setPattern(float[] screenDashes, float[] printDashes)
	{
		m_Pattern = 1;
		m_ScreenDashes = screenDashes;
		m_PrintDashes = printDashes;
	}

	/** @return false when the pattern is none or the width is not positive */
	public boolean isVisible()
	{
		return m_Pattern != 0 && m_Width > 0;
	}

	/** @return the stroke for drawing on g */
	public Stroke getStroke(Graphics2D g)
	{
		float[] dashes = m_ScreenDashes;
		if (dashes != null && g.getDeviceConfiguration() != null
				&& g.getDeviceConfiguration().getDevice().getType() == GraphicsDevice.TYPE_PRINTER)
		{
			dashes = m_PrintDashes;
		}
		if (dashes == null && m_Pattern > 0 && m_Pattern < DASHES.length)
		{
			dashes = DASHES[m_Pattern];
		}
		float w = Math.max(1, m_Width);
		if (dashes == null)
		{
			return new BasicStroke(w);
		}
		float[] scaled = new float[dashes.length];
		for (int i = 0; i < dashes.length; i++)
		{
			scaled[i] = Math.max(0.5f, dashes[i] * w);
		}
		return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, scaled, 0f);
	}
}
