/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * the marker drawn at each data point. Shapes: 0 none, 1 dot, 2 box, 3 triangle, 4 diamond,
 * 5 star, 6 vertical line, 7 horizontal line, 8 cross, 9 circle, 10 square. */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class JCSymbolStyle
{
	private int m_Shape;
	private Color m_Color;
	private int m_Size;

	public JCSymbolStyle(int shape, Color color, int size)
	{
		m_Shape = shape;
		m_Color = color;
		m_Size = size;
	}

	public int getShape()
	{
		return m_Shape;
	}

	public void setShape(int shape)
	{
		m_Shape = shape;
	}

	public Color getColor()
	{
		return m_Color;
	}

	public void setColor(Color color)
	{
		m_Color = color;
	}

	public int getSize()
	{
		return m_Size;
	}

	public void setSize(int size)
	{
		m_Size = size;
	}

	/** Draws the symbol centred on (x, y) with the given size. */
	public void draw(Graphics2D g, double x, double y, int size)
	{
		if (m_Shape <= 0 || size <= 0)
		{
			return;
		}
		double h = size / 2.0;
		g.setColor(m_Color);
		Path2D.Double p = new Path2D.Double();
		switch (m_Shape)
		{
			case 1:
				g.fill(new Ellipse2D.Double(x - h, y - h, size, size));
				return;
			case 2:
				g.fill(new Rectangle2D.Double(x - h, y - h, size, size));
				return;
			case 3:
				p.moveTo(x, y - h);
				p.lineTo(x + h, y + h);
				p.lineTo(x - h, y + h);
				p.closePath();
				g.fill(p);
				return;
			case 4:
				p.moveTo(x, y - h);
				p.lineTo(x + h, y);
				p.lineTo(x, y + h);
				p.lineTo(x - h, y);
				p.closePath();
				g.fill(p);
				return;
			case 5:
				g.draw(new Line2D.Double(x - h, y, x + h, y));
				g.draw(new Line2D.Double(x, y - h, x, y + h));
				g.draw(new Line2D.Double(x - h, y - h, x + h, y + h));
				g.draw(new Line2D.Double(x - h, y + h, x + h, y - h));
				return;
			case 6:
				g.draw(new Line2D.Double(x, y - h, x, y + h));
				return;
			case 7:
				g.draw(new Line2D.Double(x - h, y, x + h, y));
				return;
			case 8:
				g.draw(new Line2D.Double(x - h, y - h, x + h, y + h));
				g.draw(new Line2D.Double(x - h, y + h, x + h, y - h));
				return;
			case 9:
				g.draw(new Ellipse2D.Double(x - h, y - h, size, size));
				return;
			default:
				g.draw(new Rectangle2D.Double(x - h, y - h, size, size));
		}
	}
}
