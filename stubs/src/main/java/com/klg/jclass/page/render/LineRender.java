/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page.render):
 * a line through a list of points. */
package com.klg.jclass.page.render;

import com.klg.jclass.page.JCDrawStyle;
import com.klg.jclass.page.JCUnit;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

public class LineRender extends Render
{
	private final JCUnit.Point[] m_Points;
	private final JCDrawStyle m_Style;

	public LineRender(JCDrawStyle style, JCUnit.Point... points)
	{
		super(new JCUnit.Point(minOf(points, true), minOf(points, false)),
			new JCUnit.Dimension(JCUnit.POINTS, maxOf(points, true) - minOf(points, true), maxOf(points, false) - minOf(points, false)));
		m_Points = points;
		m_Style = style;
	}

	private static double coordinate(JCUnit.Point p, boolean x)
	{
		return (x ? p.getX() : p.getY()).getAs(JCUnit.POINTS);
	}

	private static double minOf(JCUnit.Point[] points, boolean x)
	{
		double m = Double.MAX_VALUE;
		for (JCUnit.Point p : points)
		{
			m = Math.min(m, coordinate(p, x));
		}
		return m;
	}

	private static double maxOf(JCUnit.Point[] points, boolean x)
	{
		double m = -Double.MAX_VALUE;
		for (JCUnit.Point p : points)
		{
			m = Math.max(m, coordinate(p, x));
		}
		return m;
	}

	/** @return the points of the line itself, not copies */
	public JCUnit.Point[] getPoints()
	{
		return m_Points;
	}

	@Override
	public void draw(Graphics2D g)
	{
		Path2D.Double path = new Path2D.Double();
		for (int i = 0; i < m_Points.length; i++)
		{
			double x = coordinate(m_Points[i], true);
			double y = coordinate(m_Points[i], false);
			if (i == 0)
			{
				path.moveTo(x, y);
			}
			else
			{
				path.lineTo(x, y);
			}
		}
		g.setColor(m_Style.getColor());
		g.setStroke(new BasicStroke(m_Style.getLineWidth()));
		g.draw(path);
	}
}
