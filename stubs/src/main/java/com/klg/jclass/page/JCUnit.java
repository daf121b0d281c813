/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page):
 * units of length, and measures, points, sizes and margins given in a unit. */
package com.klg.jclass.page;

public class JCUnit
{
	public static final JCUnit POINTS = new JCUnit("points", 1);
	public static final JCUnit INCHES = new JCUnit("inches", 72);
	public static final JCUnit CM = new JCUnit("cm", 72 / 2.54);
	public static final JCUnit MM = new JCUnit("mm", 72 / 25.4);

	private final String m_Name;
	private final double m_Points;

	private JCUnit(String name, double points)
	{
		m_Name = name;
		m_Points = points;
	}

	/** @return the unit of that name (points, inches, cm, mm), or points when unknown */
	static JCUnit forName(String name)
	{
		for (JCUnit u : new JCUnit[] { POINTS, INCHES, CM, MM })
		{
			if (u.m_Name.equalsIgnoreCase(name))
			{
				return u;
			}
		}
		return POINTS;
	}

	/** A length in a unit. */
	public static class Measure
	{
		private final JCUnit m_Unit;
		private final double m_Value;

		public Measure(JCUnit unit, double value)
		{
			m_Unit = unit;
			m_Value = value;
		}

		public double getAs(JCUnit unit)
		{
			return m_Value * m_Unit.m_Points / unit.m_Points;
		}
	}

	/** A position; the y axis points down. */
	public static class Point
	{
		private Measure m_X;
		private Measure m_Y;

		public Point(JCUnit unit, double x, double y)
		{
			m_X = new Measure(unit, x);
			m_Y = new Measure(unit, y);
		}

		/** A point in points. */
		public Point(double x, double y)
		{
			this(POINTS, x, y);
		}

		public Measure getX()
		{
			return m_X;
		}

		public void setX(Measure x)
		{
			m_X = x;
		}

		public Measure getY()
		{
			return m_Y;
		}

		public void setY(Measure y)
		{
			m_Y = y;
		}
	}

	/** A width and a height. */
	public static class Dimension
	{
		private final Measure m_Width;
		private final Measure m_Height;

		public Dimension(JCUnit unit, double width, double height)
		{
			m_Width = new Measure(unit, width);
			m_Height = new Measure(unit, height);
		}

		public Measure getWidth()
		{
			return m_Width;
		}

		public Measure getHeight()
		{
			return m_Height;
		}
	}

	/** Space kept free inside the edges of a frame. */
	public static class Margins
	{
		final Measure m_Top;
		final Measure m_Left;
		final Measure m_Bottom;
		final Measure m_Right;

		public Margins(JCUnit unit, double top, double left, double bottom, double right)
		{
			m_Top = new Measure(unit, top);
			m_Left = new Measure(unit, left);
			m_Bottom = new Measure(unit, bottom);
			m_Right = new Measure(unit, right);
		}
	}
}
