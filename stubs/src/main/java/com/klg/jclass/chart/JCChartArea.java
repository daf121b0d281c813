/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * the plot area of a chart: draws the grid, the data views and the axes with their titles, and
 * handles the user's zoom (trigger action 2) and translate (trigger action 1) drags. */
package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class JCChartArea extends JComponent
{
	private static final int TICK = 4;
	private static final int GAP = 3;

	private final JCChart m_Chart;
	private final List<JCAxis> m_XAxes = new ArrayList<JCAxis>();
	private final List<JCAxis> m_YAxes = new ArrayList<JCAxis>();
	private Rectangle m_Plot = new Rectangle();
	private Point m_DragStart;
	private Point m_DragNow;
	private int m_DragAction;

	JCChartArea(JCChart chart)
	{
		m_Chart = chart;
		m_XAxes.add(new JCAxis(this, false));
		m_YAxes.add(new JCAxis(this, true));
		MouseAdapter mouse = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				m_DragAction = m_Chart.getTriggerAction(e.getModifiers() & 0xF);
				m_DragStart = m_DragAction != 0 && m_Plot.contains(e.getPoint()) ? e.getPoint() : null;
				m_DragNow = m_DragStart;
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				if (m_DragStart == null)
				{
					return;
				}
				if (m_DragAction == 1)
				{
					translate(e.getX() - m_DragNow.x, e.getY() - m_DragNow.y);
				}
				m_DragNow = e.getPoint();
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (m_DragStart != null && m_DragAction == 2)
				{
					zoom(new Rectangle(m_DragStart).union(new Rectangle(e.getPoint())));
				}
				m_DragStart = null;
				repaint();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	JCChart getChart()
	{
		return m_Chart;
	}

	public JCAxis getXAxis(int index)
	{
		return m_XAxes.get(index);
	}

	public JCAxis getYAxis(int index)
	{
		return m_YAxes.get(index);
	}

	public List<JCAxis> getXAxes()
	{
		return m_XAxes;
	}

	public List<JCAxis> getYAxes()
	{
		return m_YAxes;
	}

	public void setYAxis(int index, JCAxis axis)
	{
		axis.m_Area = this;
		axis.setVertical(true);
		if (index < m_YAxes.size())
		{
			m_YAxes.set(index, axis);
		}
		else
		{
			m_YAxes.add(axis);
		}
		m_Chart.dataChanged();
	}

	private List<JCAxis> allAxes()
	{
		List<JCAxis> all = new ArrayList<JCAxis>(m_XAxes);
		all.addAll(m_YAxes);
		return all;
	}

	private void zoom(Rectangle r)
	{
		if (r.width < 3 || r.height < 3)
		{
			return;
		}
		for (JCAxis a : allAxes())
		{
			double[] range = a.getRange();
			double f0 = a.isVertical() ? (m_Plot.getMaxY() - r.getMaxY()) / m_Plot.height : (r.x - m_Plot.x) / (double) m_Plot.width;
			double f1 = a.isVertical() ? (m_Plot.getMaxY() - r.y) / m_Plot.height : (r.getMaxX() - m_Plot.x) / m_Plot.width;
			a.m_ZoomMin = a.fromFraction(f0, range);
			a.m_ZoomMax = a.fromFraction(f1, range);
		}
	}

	private void translate(int dx, int dy)
	{
		for (JCAxis a : allAxes())
		{
			double[] range = a.getRange();
			double f = a.isVertical() ? dy / (double) m_Plot.height : -dx / (double) m_Plot.width;
			a.m_ZoomMin = a.fromFraction(f, range);
			a.m_ZoomMax = a.fromFraction(1 + f, range);
		}
	}

	/** Drops any user zoom or translation. */
	void reset()
	{
		for (JCAxis a : allAxes())
		{
			a.m_ZoomMin = null;
			a.m_ZoomMax = null;
		}
	}

	private boolean isOnMaxSide(JCAxis axis, int index)
	{
		return axis.getPlacement() == JCAxis.PLACEMENT_MAX || (index > 0 && axis.getPlacement() != 1);
	}

	/** @return the space an axis needs beside the plot: labels, ticks and title */
	private int axisSpace(JCAxis axis, double[] range, boolean vertical)
	{
		if (!axis.isVisible())
		{
			return 0;
		}
		FontMetrics fm = getFontMetrics(axis.getFont());
		int size = TICK + GAP;
		if (vertical)
		{
			int w = 0;
			for (Double v : axis.getLabelValues(range))
			{
				w = Math.max(w, fm.stringWidth(axis.getLabel(v, range)));
			}
			size += w;
		}
		else
		{
			size += fm.getHeight();
		}
		JCAxisTitle t = axis.getTitle();
		if (t != null && t.getText() != null && t.getText().length() > 0)
		{
			FontMetrics tf = getFontMetrics(t.getFont());
			boolean across = vertical == (t.getRotation() % 2 == 1);
			size += (across ? tf.getHeight() : tf.stringWidth(t.getText())) + t.getInsets().left + t.getInsets().right + GAP;
		}
		return size;
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = (Graphics2D) graphics.create();
		try
		{
			paintChart(g);
		}
		finally
		{
			g.dispose();
		}
	}

	private void paintChart(Graphics2D g)
	{
		JCAxis x = m_XAxes.get(0);
		double[] xr = x.getRange();
		int left = 8;
		int right = Math.max(12, x.isVisible() ? getFontMetrics(x.getFont()).stringWidth(x.getLabel(xr[1], xr)) / 2 + 4 : 0);
		int top = 10;
		int bottom = 6 + (x.getPlacement() == JCAxis.PLACEMENT_ORIGIN ? 0 : axisSpace(x, xr, false));
		for (int i = 0; i < m_YAxes.size(); i++)
		{
			JCAxis y = m_YAxes.get(i);
			if (y.getPlacement() != JCAxis.PLACEMENT_ORIGIN)
			{
				int s = axisSpace(y, y.getRange(), true);
				if (isOnMaxSide(y, i))
				{
					right = Math.max(right, s + 4);
				}
				else
				{
					left = Math.max(left, s + 4);
				}
			}
		}
		if (x.getPlacement() == JCAxis.PLACEMENT_ORIGIN)
		{
			bottom += axisSpace(x, xr, false);
		}
		m_Plot = new Rectangle(left, top, Math.max(1, getWidth() - left - right), Math.max(1, getHeight() - top - bottom));

		g.setColor(Color.LIGHT_GRAY);
		g.draw(m_Plot);
		for (JCAxis a : allAxes())
		{
			if (a.isGridVisible())
			{
				paintGrid(g, a);
			}
		}
		Shape clip = g.getClip();
		g.clip(m_Plot);
		for (ChartDataView v : m_Chart.getDataViews())
		{
			paintView(g, v);
		}
		g.setClip(clip);
		paintHorizontalAxis(g, x, xr);
		for (int i = 0; i < m_YAxes.size(); i++)
		{
			paintVerticalAxis(g, m_YAxes.get(i), i);
		}
		if (m_DragStart != null && m_DragAction == 2)
		{
			g.setColor(Color.GRAY);
			g.draw(new Rectangle(m_DragStart).union(new Rectangle(m_DragNow)));
		}
	}

	double toX(JCAxis axis, double[] range, double v)
	{
		return m_Plot.x + axis.toFraction(v, range) * m_Plot.width;
	}

	double toY(JCAxis axis, double[] range, double v)
	{
		return m_Plot.getMaxY() - axis.toFraction(v, range) * m_Plot.height;
	}

	private void paintGrid(Graphics2D g, JCAxis a)
	{
		double[] r = a.getRange();
		JCLineStyle ls = a.getGridStyle().getLineStyle();
		if (ls == null || !ls.isVisible())
		{
			return;
		}
		g.setColor(ls.getColor());
		g.setStroke(ls.getStroke(g));
		for (Double v : a.getGridValues(r))
		{
			if (a.isVertical())
			{
				double y = toY(a, r, v);
				g.draw(new Line2D.Double(m_Plot.x, y, m_Plot.getMaxX(), y));
			}
			else
			{
				double x = toX(a, r, v);
				g.draw(new Line2D.Double(x, m_Plot.y, x, m_Plot.getMaxY()));
			}
		}
		g.setStroke(new BasicStroke(1));
	}

	private void paintView(Graphics2D g, ChartDataView v)
	{
		JCAxis xa = v.getXAxis();
		JCAxis ya = v.getYAxis();
		double[] xr = xa.getRange();
		double[] yr = ya.getRange();
		ChartDataModel m = v.getDataSource();
		int n = v.getDrawnSeriesCount();
		if (v.getChartType() == ChartDataView.HILO_OPEN_CLOSE)
		{
			if (n < 2)
			{
				return;
			}
			JCHLOCChartFormat f = (JCHLOCChartFormat) v.getChartFormat();
			JCChartStyle st = v.getChartStyle(0);
			int w = Math.max(2, st.getSymbolStyle().getSize());
			g.setColor(st.getLineStyle().getColor());
			g.setStroke(st.getLineStyle().getStroke(g));
			double[] xs = m.getXSeries(0);
			int count = Math.min(v.getPointCount(0), v.getPointCount(1));
			for (int i = 0; i < count; i++)
			{
				double px = toX(xa, xr, xs[i]);
				g.draw(new Line2D.Double(px, toY(ya, yr, m.getYSeries(0)[i]), px, toY(ya, yr, m.getYSeries(1)[i])));
				if (n > 2 && f.isShowingOpen() && i < v.getPointCount(2))
				{
					double py = toY(ya, yr, m.getYSeries(2)[i]);
					g.draw(new Line2D.Double(px - w, py, f.isOpenCloseFullWidth() ? px + w : px, py));
				}
				if (n > 3 && f.isShowingClose() && i < v.getPointCount(3))
				{
					double py = toY(ya, yr, m.getYSeries(3)[i]);
					g.draw(new Line2D.Double(f.isOpenCloseFullWidth() ? px - w : px, py, px + w, py));
				}
			}
			return;
		}
		for (int s = 0; s < n; s++)
		{
			double[] xs = m.getXSeries(s);
			double[] ys = m.getYSeries(s);
			int count = v.getPointCount(s);
			JCChartStyle st = v.getSeries(s).getStyle();
			if (v.getChartType() == ChartDataView.BAR)
			{
				paintBars(g, v, s, n, xs, ys, count, xa, xr, ya, yr);
				continue;
			}
			JCLineStyle ls = st.getLineStyle();
			if (ls != null && ls.isVisible())
			{
				Path2D.Double path = new Path2D.Double();
				boolean pen = false;
				for (int i = 0; i < count; i++)
				{
					if (!isDrawable(xa, xs[i]) || !isDrawable(ya, ys[i]))
					{
						pen = false;
						continue;
					}
					double px = toX(xa, xr, xs[i]);
					double py = toY(ya, yr, ys[i]);
					if (pen)
					{
						path.lineTo(px, py);
					}
					else
					{
						path.moveTo(px, py);
					}
					pen = true;
				}
				g.setColor(ls.getColor());
				g.setStroke(ls.getStroke(g));
				g.draw(path);
				g.setStroke(new BasicStroke(1));
			}
			JCSymbolStyle sy = st.getSymbolStyle();
			if (sy != null && sy.getShape() != 0)
			{
				for (int i = 0; i < count; i++)
				{
					if (isDrawable(xa, xs[i]) && isDrawable(ya, ys[i]))
					{
						sy.draw(g, toX(xa, xr, xs[i]), toY(ya, yr, ys[i]), sy.getSize());
					}
				}
			}
		}
	}

	private static boolean isDrawable(JCAxis a, double v)
	{
		return !Double.isNaN(v) && !Double.isInfinite(v) && (!a.isLogarithmic() || v > 0);
	}

	private void paintBars(Graphics2D g, ChartDataView v, int s, int n, double[] xs, double[] ys, int count,
		JCAxis xa, double[] xr, JCAxis ya, double[] yr)
	{
		double spacing = count > 0 ? m_Plot.width / (double) count : m_Plot.width;
		for (int i = 1; i < count; i++)
		{
			spacing = Math.min(spacing, Math.abs(toX(xa, xr, xs[i]) - toX(xa, xr, xs[i - 1])));
		}
		double cluster = Math.max(1, spacing * ((JCBarChartFormat) v.getChartFormat()).getClusterWidth() / 100.0);
		double barW = cluster / n;
		double base = toY(ya, yr, ya.isLogarithmic() ? yr[0] : Math.max(yr[0], Math.min(yr[1], 0)));
		JCChartStyle st = v.getSeries(s).getStyle();
		for (int i = 0; i < count; i++)
		{
			if (!isDrawable(ya, ys[i]))
			{
				continue;
			}
			double px = toX(xa, xr, xs[i]) - cluster / 2 + s * barW;
			double py = toY(ya, yr, ys[i]);
			Rectangle2D bar = new Rectangle2D.Double(px, Math.min(py, base), barW, Math.abs(base - py));
			if (st.getFillStyle() != null && st.getFillStyle().getPattern() != 0)
			{
				g.setColor(st.getFillStyle().getColor());
				g.fill(bar);
			}
			if (st.getLineStyle() != null && st.getLineStyle().isVisible())
			{
				g.setColor(st.getLineStyle().getColor());
				g.setStroke(st.getLineStyle().getStroke(g));
				g.draw(bar);
				g.setStroke(new BasicStroke(1));
			}
		}
	}

	/** @return the annotations of the axis as pairs of (value, text) */
	private List<Object[]> getAnnotations(JCAxis a, double[] r)
	{
		List<Object[]> result = new ArrayList<Object[]>();
		ChartDataView pv = a.getPointLabelView();
		if (pv != null)
		{
			double[] xs = pv.getDataSource().getXSeries(0);
			List<String> labels = pv.getPointLabels();
			for (int i = 0; i < Math.min(xs.length, labels.size()); i++)
			{
				if (xs[i] >= Math.min(r[0], r[1]) && xs[i] <= Math.max(r[0], r[1]))
				{
					result.add(new Object[] { xs[i], labels.get(i) });
				}
			}
			return result;
		}
		for (Double v : a.getLabelValues(r))
		{
			result.add(new Object[] { v, a.getLabel(v, r) });
		}
		return result;
	}

	private void paintHorizontalAxis(Graphics2D g, JCAxis a, double[] r)
	{
		if (!a.isVisible())
		{
			return;
		}
		double y = m_Plot.getMaxY();
		if (a.getPlacement() == JCAxis.PLACEMENT_MAX)
		{
			y = m_Plot.y;
		}
		else if (a.getPlacement() == JCAxis.PLACEMENT_ORIGIN)
		{
			JCAxis ya = m_YAxes.get(0);
			double[] yr = ya.getRange();
			y = toY(ya, yr, Math.max(Math.min(yr[0], yr[1]), Math.min(Math.max(yr[0], yr[1]), ya.getOrigin())));
		}
		g.setColor(getForeground());
		g.draw(new Line2D.Double(m_Plot.x, y, m_Plot.getMaxX(), y));
		for (Double v : a.getTickValues(r))
		{
			double x = toX(a, r, v);
			g.draw(new Line2D.Double(x, y, x, y + TICK));
		}
		g.setFont(a.getFont());
		FontMetrics fm = g.getFontMetrics();
		for (Object[] ann : getAnnotations(a, r))
		{
			double x = toX(a, r, (Double) ann[0]);
			String s = (String) ann[1];
			g.drawString(s, (float) (x - fm.stringWidth(s) / 2.0), (float) (y + TICK + GAP + fm.getAscent()));
		}
		JCAxisTitle t = a.getTitle();
		double ty = t.getPlacement() == 16 && !t.isPlacementIsDefault() ? GAP : getHeight() - GAP;
		paintTitle(g, t, m_Plot.getCenterX(), ty, t.getPlacement() == 16 && !t.isPlacementIsDefault() ? 1 : -1, false);
	}

	private void paintVerticalAxis(Graphics2D g, JCAxis a, int index)
	{
		if (!a.isVisible())
		{
			return;
		}
		double[] r = a.getRange();
		boolean maxSide = isOnMaxSide(a, index);
		double x = maxSide ? m_Plot.getMaxX() : m_Plot.x;
		if (a.getPlacement() == JCAxis.PLACEMENT_ORIGIN)
		{
			JCAxis xa = m_XAxes.get(0);
			double[] xr = xa.getRange();
			x = toX(xa, xr, Math.max(Math.min(xr[0], xr[1]), Math.min(Math.max(xr[0], xr[1]), xa.getOrigin())));
		}
		int dir = maxSide ? 1 : -1;
		g.setColor(getForeground());
		g.draw(new Line2D.Double(x, m_Plot.y, x, m_Plot.getMaxY()));
		for (Double v : a.getTickValues(r))
		{
			double y = toY(a, r, v);
			g.draw(new Line2D.Double(x, y, x + dir * TICK, y));
		}
		g.setFont(a.getFont());
		FontMetrics fm = g.getFontMetrics();
		for (Object[] ann : getAnnotations(a, r))
		{
			double y = toY(a, r, (Double) ann[0]);
			String s = (String) ann[1];
			double sx = maxSide ? x + TICK + GAP : x - TICK - GAP - fm.stringWidth(s);
			g.drawString(s, (float) sx, (float) (y + fm.getAscent() / 2.0 - 1));
		}
		paintTitle(g, a.getTitle(), maxSide ? getWidth() - GAP : GAP, m_Plot.getCenterY(), maxSide ? -1 : 1, true);
	}

	/**
	 * Draws a title centred on (cx, cy) along one axis and starting at that point across it.
	 * @param dir 1 when the title lies after (cx, cy) along the x or y direction, -1 when before it
	 */
	private void paintTitle(Graphics2D g, JCAxisTitle t, double cx, double cy, int dir, boolean vertical)
	{
		if (t == null || t.getText() == null || t.getText().length() == 0)
		{
			return;
		}
		g.setFont(t.getFont());
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(t.getText());
		int rot = t.getRotation() & 3;
		boolean across = rot % 2 == 1;
		double depth = vertical == across ? fm.getHeight() : w;
		Graphics2D tg = (Graphics2D) g.create();
		if (vertical)
		{
			tg.translate(cx + dir * (depth / 2.0 + (dir > 0 ? t.getInsets().left : t.getInsets().right)), cy);
		}
		else
		{
			tg.translate(cx, cy + dir * (depth / 2.0 + (dir > 0 ? t.getInsets().top : t.getInsets().bottom)));
		}
		tg.rotate(rot == 1 ? Math.PI / 2 : rot == 2 ? Math.PI : rot == 3 ? -Math.PI / 2 : 0);
		tg.setColor(getForeground());
		tg.drawString(t.getText(), -w / 2f, fm.getAscent() - fm.getHeight() / 2f);
		tg.dispose();
	}
}
