/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page.render):
 * one piece of laid out content in a frame, placed in frame coordinates (points, y down). */
package com.klg.jclass.page.render;

import com.klg.jclass.page.JCUnit;

import java.awt.Graphics2D;

public abstract class Render
{
	private final JCUnit.Point m_Location;
	private final JCUnit.Dimension m_Size;

	protected Render(JCUnit.Point location, JCUnit.Dimension size)
	{
		m_Location = location;
		m_Size = size;
	}

	public JCUnit.Point getLocation()
	{
		return m_Location;
	}

	public JCUnit.Dimension getSize()
	{
		return m_Size;
	}

	protected double getX()
	{
		return m_Location.getX().getAs(JCUnit.POINTS);
	}

	protected double getY()
	{
		return m_Location.getY().getAs(JCUnit.POINTS);
	}

	protected double getWidth()
	{
		return m_Size.getWidth().getAs(JCUnit.POINTS);
	}

	protected double getHeight()
	{
		return m_Size.getHeight().getAs(JCUnit.POINTS);
	}

	/** Draws the content on g, whose origin is the frame's corner and whose unit is the point. */
	public abstract void draw(Graphics2D g);
}
