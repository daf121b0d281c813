/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page):
 * the colour and width of drawn lines. */
package com.klg.jclass.page;

import java.awt.Color;

public class JCDrawStyle
{
	/** A thin black line. */
	public static final JCDrawStyle LINE = new JCDrawStyle(Color.BLACK, 0.5f);

	private final Color m_Color;
	private final float m_Width;

	public JCDrawStyle(Color color, float width)
	{
		m_Color = color;
		m_Width = width;
	}

	public Color getColor()
	{
		return m_Color;
	}

	public float getLineWidth()
	{
		return m_Width;
	}
}
