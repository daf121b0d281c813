/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * the plot area of a 3D chart. It draws the grid data of its view as a projected surface
 * (shaded, zoned, meshed, with contour lines), as scattered points, or, when the surface is
 * neither shaded nor meshed, as a flat map of zones and contour lines; dragging rotates it. */
package com.klg.jclass.chart3d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;

public class JCChart3dArea extends JComponent
{
	/** Relative lengths of the plot cube sides. */
	public static class PlotCube
	{
		private final JCChart3dArea m_Area;
		double[] m_Scale = { 1, 1, 1 };

		PlotCube(JCChart3dArea area)
		{
			m_Area = area;
		}

		public void setXScale(double scale)
		{
			m_Scale[0] = scale;
			m_Area.changed();
		}

		public void setYScale(double scale)
		{
			m_Scale[1] = scale;
			m_Area.changed();
		}

		public void setZScale(double scale)
		{
			m_Scale[2] = scale;
			m_Area.changed();
		}
	}

	/** The viewing angles in degrees: x tilts, z turns about the vertical, y rolls in the screen. */
	public static class View3d
	{
		private final JCChart3dArea m_Area;
		double m_X = 30;
		double m_Y = 0;
		double m_Z = 30;

		View3d(JCChart3dArea area)
		{
			m_Area = area;
		}

		public void setXYZRotation(double x, double y, double z)
		{
			m_X = x;
			m_Y = y;
			m_Z = z;
			m_Area.changed();
		}
	}

	/** Preview method: 1 draws the data while rotating, 2 only the plot cube. */
	public static class Viewport
	{
		int m_PreviewMethod = 1;

		public void setPreviewMethod(int method)
		{
			m_PreviewMethod = method;
		}
	}

	/** A solid surface hides what lies behind it even when it is neither shaded nor zoned. */
	public static class Surface
	{
		private final JCChart3dArea m_Area;
		boolean m_Solid = true;

		Surface(JCChart3dArea area)
		{
			m_Area = area;
		}

		public void setSolid(boolean solid)
		{
			m_Solid = solid;
			m_Area.changed();
		}
	}

	private final JCChart3d m_Chart;
	private final Chart3dDataView m_View;
	private final JCAxis m_XAxis = new JCAxis(this, 0);
	private final JCAxis m_YAxis = new JCAxis(this, 1);
	private final JCAxis m_ZAxis = new JCAxis(this, 2);
	private final PlotCube m_PlotCube = new PlotCube(this);
	private final View3d m_View3d = new View3d(this);
	private final Viewport m_Viewport = new Viewport();
	private final Surface m_Surface = new Surface(this);
	int m_DistributionRange;
	private boolean m_Rotating;
	private double m_ScaleFactor;
	private double m_CenterX;
	private double m_CenterY;
	private double m_OffsetX;
	private double m_OffsetY;

	public JCChart3dArea(JCChart3d chart, Chart3dDataView view)
	{
		m_Chart = chart;
		m_View = view;
		MouseAdapter mouse = new MouseAdapter()
		{
			private Point m_Last;

			@Override
			public void mousePressed(MouseEvent e)
			{
				m_Last = e.getPoint();
				requestFocusInWindow();
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				if (allows(JCActionTable.DEFAULT_ROTATE_ACTION) && m_Last != null)
				{
					m_Rotating = true;
					rotateBy(e.getY() - m_Last.y, e.getX() - m_Last.x);
					m_Last = e.getPoint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				m_Rotating = false;
				repaint();
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && allows(JCActionTable.DEFAULT_MOUSE_CUSTOMIZE_ACTION))
				{
					m_Chart.launchPropertyPage(e.getPoint());
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		setFocusable(true);
		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_C && allows(JCActionTable.DEFAULT_KEY_CUSTOMIZE_ACTION))
				{
					m_Chart.launchPropertyPage(new Point(40, 40));
				}
				else if (e.getKeyCode() == KeyEvent.VK_R && allows(JCActionTable.DEFAULT_RESET_ACTION))
				{
					m_View3d.setXYZRotation(30, 0, 30);
				}
			}
		});
	}

	private boolean allows(int action)
	{
		return m_Chart.getAllowUserChanges() && m_Chart.getActionTable().hasAction(action);
	}

	void changed()
	{
		m_Chart.dataChanged();
	}

	Chart3dDataView getView()
	{
		return m_View;
	}

	public JCAxis getXAxis()
	{
		return m_XAxis;
	}

	public JCAxis getYAxis()
	{
		return m_YAxis;
	}

	public JCAxis getZAxis()
	{
		return m_ZAxis;
	}

	public PlotCube getPlotCube()
	{
		return m_PlotCube;
	}

	public View3d getView3d()
	{
		return m_View3d;
	}

	public Viewport getViewport()
	{
		return m_Viewport;
	}

	public Surface getSurface()
	{
		return m_Surface;
	}

	/** Turns the view by the given angles in degrees (user rotation). */
	private void rotateBy(double dx, double dz)
	{
		m_View3d.m_X = Math.max(-90, Math.min(90, m_View3d.m_X + dx));
		m_View3d.m_Z += dz;
		repaint();
	}

	/** @return the z range the zones cover: the data range, or the z axis range when the distribution range is 1 */
	double[] getZoneRange()
	{
		double[] r = m_DistributionRange == 1 ? null : m_ZAxis.getDataRange();
		return r == null || r[1] <= r[0] ? m_ZAxis.getRange() : r;
	}

	/** @return the zone boundaries: range minimum, contour levels, range maximum */
	double[] getZoneBounds()
	{
		double[] r = getZoneRange();
		double[] levels = m_View.getContour().getContourLevels().getLevels(r[0], r[1]);
		double[] b = new double[levels.length + 2];
		b[0] = r[0];
		System.arraycopy(levels, 0, b, 1, levels.length);
		b[b.length - 1] = r[1];
		return b;
	}

	static Color zoneColor(int zone, int zones)
	{
		float t = zones <= 1 ? 0 : zone / (float) (zones - 1);
		return Color.getHSBColor(0.67f * (1 - t), 0.85f, 0.95f);
	}

	private static Color zoneColorOf(double z, double[] bounds)
	{
		int zone = 0;
		while (zone < bounds.length - 2 && z >= bounds[zone + 1])
		{
			zone++;
		}
		return zoneColor(zone, bounds.length - 1);
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = (Graphics2D) graphics.create();
		try
		{
			Chart3dGridDataModel grid = m_View.getGrid();
			if (grid == null)
			{
				return;
			}
			Elevation e = new Elevation(grid);
			if (m_View.getChartType() != Chart3dDataView.SCATTER && !m_View.getElevation().isShaded()
				&& !m_View.getElevation().isMeshed())
			{
				paintMap(g, e);
			}
			else
			{
				paint3d(g, e);
			}
		}
		finally
		{
			g.dispose();
		}
	}

	/** The grid trimmed to the sizes that x, y and z all have. */
	private static class Elevation
	{
		final double[] m_X;
		final double[] m_Y;
		final double[][] m_Z;
		final int m_NX;
		final int m_NY;

		Elevation(Chart3dGridDataModel grid)
		{
			m_X = grid.getXGrid();
			m_Y = grid.getYGrid();
			m_Z = grid.getZValues();
			m_NX = Math.min(m_X.length, m_Z.length);
			int ny = m_Y.length;
			for (int i = 0; i < m_NX; i++)
			{
				ny = Math.min(ny, m_Z[i].length);
			}
			m_NY = ny;
		}
	}

	/** @return line segments {x1, y1, x2, y2} where the grid crosses the level */
	private static List<double[]> contour(Elevation e, double level)
	{
		List<double[]> segments = new ArrayList<double[]>();
		for (int i = 0; i + 1 < e.m_NX; i++)
		{
			for (int j = 0; j + 1 < e.m_NY; j++)
			{
				double[] cx = { e.m_X[i], e.m_X[i + 1], e.m_X[i + 1], e.m_X[i] };
				double[] cy = { e.m_Y[j], e.m_Y[j], e.m_Y[j + 1], e.m_Y[j + 1] };
				double[] cz = { e.m_Z[i][j], e.m_Z[i + 1][j], e.m_Z[i + 1][j + 1], e.m_Z[i][j + 1] };
				double[] pts = new double[8];
				int n = 0;
				for (int k = 0; k < 4 && n < 8; k++)
				{
					double za = cz[k];
					double zb = cz[(k + 1) % 4];
					if ((za - level) * (zb - level) < 0 || (za == level && zb != level))
					{
						double t = (level - za) / (zb - za);
						pts[n++] = cx[k] + t * (cx[(k + 1) % 4] - cx[k]);
						pts[n++] = cy[k] + t * (cy[(k + 1) % 4] - cy[k]);
					}
				}
				for (int k = 0; k + 3 < n; k += 4)
				{
					segments.add(new double[] { pts[k], pts[k + 1], pts[k + 2], pts[k + 3] });
				}
			}
		}
		return segments;
	}

	private void paintMap(Graphics2D g, Elevation e)
	{
		double[] xr = m_XAxis.getRange();
		double[] yr = m_YAxis.getRange();
		Font xf = m_XAxis.getAnnoFont();
		Font yf = m_YAxis.getAnnoFont();
		FontMetrics yfm = g.getFontMetrics(yf);
		int labelW = 0;
		for (Double v : m_YAxis.getAnnoValues())
		{
			labelW = Math.max(labelW, yfm.stringWidth(m_YAxis.format(v)));
		}
		int left = 10 + (m_YAxis.isShowing() ? labelW + 6 + g.getFontMetrics(m_YAxis.getTitleFont()).getHeight() : 0);
		int bottom = 10 + (m_XAxis.isShowing() ? g.getFontMetrics(xf).getHeight() + 6 + g.getFontMetrics(m_XAxis.getTitleFont()).getHeight() : 0);
		Rectangle plot = new Rectangle(left, 10, Math.max(1, getWidth() - left - 15), Math.max(1, getHeight() - bottom - 10));
		double sx = plot.width / (xr[1] - xr[0]);
		double sy = plot.height / (yr[1] - yr[0]);
		Graphics2D pg = (Graphics2D) g.create();
		pg.clip(plot);
		pg.translate(plot.x - xr[0] * sx, plot.getMaxY() + yr[0] * sy);
		pg.scale(sx, -sy);
		JCContour c = m_View.getContour();
		double[] bounds = getZoneBounds();
		if (c.isZoned())
		{
			int k = c.getZoneMethod() == 2 ? 1 : 4;
			for (int i = 0; i + 1 < e.m_NX; i++)
			{
				for (int j = 0; j + 1 < e.m_NY; j++)
				{
					double z00 = e.m_Z[i][j];
					double z10 = e.m_Z[i + 1][j];
					double z01 = e.m_Z[i][j + 1];
					double z11 = e.m_Z[i + 1][j + 1];
					double w = (e.m_X[i + 1] - e.m_X[i]) / k;
					double h = (e.m_Y[j + 1] - e.m_Y[j]) / k;
					for (int a = 0; a < k; a++)
					{
						for (int b = 0; b < k; b++)
						{
							double u = (a + 0.5) / k;
							double v = (b + 0.5) / k;
							double z = (1 - u) * (1 - v) * z00 + u * (1 - v) * z10 + (1 - u) * v * z01 + u * v * z11;
							if (!Double.isNaN(z))
							{
								pg.setColor(zoneColorOf(z, bounds));
								pg.fill(new Rectangle2D.Double(Math.min(e.m_X[i] + a * w, e.m_X[i] + (a + 1) * w),
									Math.min(e.m_Y[j] + b * h, e.m_Y[j] + (b + 1) * h), Math.abs(w), Math.abs(h)));
							}
						}
					}
				}
			}
		}
		if (c.isContoured())
		{
			pg.setColor(Color.BLACK);
			pg.setStroke(new BasicStroke(0f));
			for (int l = 1; l < bounds.length - 1; l++)
			{
				for (double[] s : contour(e, bounds[l]))
				{
					pg.draw(new Line2D.Double(s[0], s[1], s[2], s[3]));
				}
			}
		}
		pg.dispose();
		g.setColor(getForeground());
		g.draw(plot);
		if (m_XAxis.isShowing())
		{
			FontMetrics fm = g.getFontMetrics(xf);
			g.setFont(xf);
			for (Double v : m_XAxis.getAnnoValues())
			{
				String s = m_XAxis.format(v);
				float x = (float) (plot.x + (v - xr[0]) * sx);
				g.draw(new Line2D.Double(x, plot.getMaxY(), x, plot.getMaxY() + 3));
				g.drawString(s, x - fm.stringWidth(s) / 2f, (float) plot.getMaxY() + 4 + fm.getAscent());
			}
			g.setFont(m_XAxis.getTitleFont());
			FontMetrics tf = g.getFontMetrics();
			g.drawString(m_XAxis.getTitle(), (float) plot.getCenterX() - tf.stringWidth(m_XAxis.getTitle()) / 2f,
				getHeight() - 6 - tf.getDescent());
		}
		if (m_YAxis.isShowing())
		{
			g.setFont(yf);
			for (Double v : m_YAxis.getAnnoValues())
			{
				String s = m_YAxis.format(v);
				float y = (float) (plot.getMaxY() - (v - yr[0]) * sy);
				g.draw(new Line2D.Double(plot.x - 3, y, plot.x, y));
				g.drawString(s, plot.x - 4 - yfm.stringWidth(s), y + yfm.getAscent() / 2f - 1);
			}
			Graphics2D tg = (Graphics2D) g.create();
			tg.setFont(m_YAxis.getTitleFont());
			FontMetrics tf = tg.getFontMetrics();
			tg.translate(6 + tf.getAscent(), plot.getCenterY());
			tg.rotate(-Math.PI / 2);
			tg.drawString(m_YAxis.getTitle(), -tf.stringWidth(m_YAxis.getTitle()) / 2f, 0);
			tg.dispose();
		}
	}

	/** @return {screen x, screen y, depth} of a point given in plot cube units (-0.5 to 0.5 scaled) */
	private double[] rotate(double x, double y, double z)
	{
		double t = Math.toRadians(m_View3d.m_Z);
		double p = Math.toRadians(m_View3d.m_X);
		double r = Math.toRadians(m_View3d.m_Y);
		double x1 = x * Math.cos(t) - y * Math.sin(t);
		double y1 = x * Math.sin(t) + y * Math.cos(t);
		double up = z * Math.cos(p) + y1 * Math.sin(p);
		double depth = y1 * Math.cos(p) - z * Math.sin(p);
		double sx = x1 * Math.cos(r) - up * Math.sin(r);
		double sy = x1 * Math.sin(r) + up * Math.cos(r);
		return new double[] { sx, -sy, depth };
	}

	/** @return the screen point {x, y, depth} of a data point */
	private double[] project(double x, double y, double z, double[] xr, double[] yr, double[] zr)
	{
		double[] s = m_PlotCube.m_Scale;
		double fz = Math.max(0, Math.min(1, (z - zr[0]) / (zr[1] - zr[0])));
		double[] q = rotate(((x - xr[0]) / (xr[1] - xr[0]) - 0.5) * s[0], ((y - yr[0]) / (yr[1] - yr[0]) - 0.5) * s[1],
			(fz - 0.5) * s[2]);
		return new double[] { m_OffsetX + (q[0] - m_CenterX) * m_ScaleFactor, m_OffsetY + (q[1] - m_CenterY) * m_ScaleFactor, q[2] };
	}

	private void paint3d(Graphics2D g, Elevation e)
	{
		double[] xr = m_XAxis.getRange();
		double[] yr = m_YAxis.getRange();
		double[] zr = m_ZAxis.getRange();
		double[][] cube = new double[8][];
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		double[] s = m_PlotCube.m_Scale;
		for (int i = 0; i < 8; i++)
		{
			double[] q = rotate(((i & 1) - 0.5) * s[0], (((i >> 1) & 1) - 0.5) * s[1], (((i >> 2) & 1) - 0.5) * s[2]);
			minX = Math.min(minX, q[0]);
			maxX = Math.max(maxX, q[0]);
			minY = Math.min(minY, q[1]);
			maxY = Math.max(maxY, q[1]);
		}
		m_ScaleFactor = 0.75 * Math.min(getWidth() / Math.max(1e-9, maxX - minX), getHeight() / Math.max(1e-9, maxY - minY));
		m_CenterX = (minX + maxX) / 2;
		m_CenterY = (minY + maxY) / 2;
		m_OffsetX = getWidth() / 2.0;
		m_OffsetY = getHeight() / 2.0;
		for (int i = 0; i < 8; i++)
		{
			cube[i] = project((i & 1) == 0 ? xr[0] : xr[1], ((i >> 1) & 1) == 0 ? yr[0] : yr[1], ((i >> 2) & 1) == 0 ? zr[0] : zr[1], xr, yr, zr);
		}
		g.setColor(Color.LIGHT_GRAY);
		for (int i = 0; i < 8; i++)
		{
			for (int b = 1; b < 8; b <<= 1)
			{
				if ((i & b) == 0)
				{
					g.draw(new Line2D.Double(cube[i][0], cube[i][1], cube[i | b][0], cube[i | b][1]));
				}
			}
		}
		if (!(m_Rotating && m_Viewport.m_PreviewMethod == 2))
		{
			if (m_View.getChartType() == Chart3dDataView.SCATTER)
			{
				paintScatter(g, e, xr, yr, zr);
			}
			else
			{
				paintSurface(g, e, xr, yr, zr);
			}
		}
		double cubePixels = m_ScaleFactor;
		paintAxis(g, m_XAxis, cube[0], cube[1], cubePixels);
		paintAxis(g, m_YAxis, cube[1], cube[3], cubePixels);
		paintAxis(g, m_ZAxis, cube[0], cube[4], cubePixels);
	}

	private void paintScatter(Graphics2D g, Elevation e, double[] xr, double[] yr, double[] zr)
	{
		double[] bounds = getZoneBounds();
		List<double[]> pts = new ArrayList<double[]>();
		for (int i = 0; i < e.m_NX; i++)
		{
			for (int j = 0; j < e.m_NY; j++)
			{
				if (!Double.isNaN(e.m_Z[i][j]))
				{
					double[] p = project(e.m_X[i], e.m_Y[j], e.m_Z[i][j], xr, yr, zr);
					pts.add(new double[] { p[0], p[1], p[2], e.m_Z[i][j] });
				}
			}
		}
		sortByDepth(pts, 2);
		for (double[] p : pts)
		{
			g.setColor(m_View.getContour().isZoned() ? zoneColorOf(p[3], bounds) : Color.DARK_GRAY);
			g.fill(new Ellipse2D.Double(p[0] - 2.5, p[1] - 2.5, 5, 5));
		}
	}

	private static void sortByDepth(List<double[]> items, final int depthIndex)
	{
		Collections.sort(items, new Comparator<double[]>()
		{
			@Override
			public int compare(double[] a, double[] b)
			{
				return Double.compare(b[depthIndex], a[depthIndex]);
			}
		});
	}

	private void paintSurface(Graphics2D g, Elevation e, double[] xr, double[] yr, double[] zr)
	{
		JCElevation el = m_View.getElevation();
		JCContour c = m_View.getContour();
		double[] bounds = getZoneBounds();
		List<double[]> quads = new ArrayList<double[]>();
		for (int i = 0; i + 1 < e.m_NX; i++)
		{
			for (int j = 0; j + 1 < e.m_NY; j++)
			{
				double[] q = new double[14];
				int[][] corner = { { i, j }, { i + 1, j }, { i + 1, j + 1 }, { i, j + 1 } };
				double zsum = 0;
				double depth = 0;
				boolean ok = true;
				for (int k = 0; k < 4; k++)
				{
					double z = e.m_Z[corner[k][0]][corner[k][1]];
					ok &= !Double.isNaN(z) && !Double.isInfinite(z);
					double[] p = project(e.m_X[corner[k][0]], e.m_Y[corner[k][1]], z, xr, yr, zr);
					q[2 * k] = p[0];
					q[2 * k + 1] = p[1];
					depth += p[2];
					zsum += z;
				}
				if (ok)
				{
					q[8] = depth / 4;
					q[9] = zsum / 4;
					quads.add(q);
				}
			}
		}
		sortByDepth(quads, 8);
		for (double[] q : quads)
		{
			Path2D.Double path = new Path2D.Double();
			path.moveTo(q[0], q[1]);
			for (int k = 1; k < 4; k++)
			{
				path.lineTo(q[2 * k], q[2 * k + 1]);
			}
			path.closePath();
			Color fill = c.isZoned() ? zoneColorOf(q[9], bounds) : el.isShaded() ? new Color(170, 190, 225)
				: m_Surface.m_Solid ? getBackground() : null;
			if (fill != null && el.isShaded())
			{
				double nx = (q[4] - q[0]) * (q[7] - q[3]) - (q[5] - q[1]) * (q[6] - q[2]);
				double len = Math.abs(nx) / Math.max(1e-9, Math.hypot(q[4] - q[0], q[5] - q[1]) * Math.hypot(q[6] - q[2], q[7] - q[3]));
				float f = (float) (0.45 + 0.55 * Math.min(1, len));
				fill = new Color(Math.min(255, (int) (fill.getRed() * f)), Math.min(255, (int) (fill.getGreen() * f)),
					Math.min(255, (int) (fill.getBlue() * f)));
			}
			if (fill != null)
			{
				g.setColor(fill);
				g.fill(path);
			}
			if (el.isMeshed())
			{
				g.setColor(Color.DARK_GRAY);
				g.draw(path);
			}
		}
		if (c.isContoured())
		{
			g.setColor(Color.BLACK);
			for (int l = 1; l < bounds.length - 1; l++)
			{
				for (double[] sg : contour(e, bounds[l]))
				{
					double[] a = project(sg[0], sg[1], bounds[l], xr, yr, zr);
					double[] b = project(sg[2], sg[3], bounds[l], xr, yr, zr);
					g.draw(new Line2D.Double(a[0], a[1], b[0], b[1]));
				}
			}
		}
	}

	/** Draws annotations along the cube edge from a to b and the title beside its middle. */
	private void paintAxis(Graphics2D g, JCAxis axis, double[] a, double[] b, double cubePixels)
	{
		if (!axis.isShowing())
		{
			return;
		}
		double mx = (a[0] + b[0]) / 2;
		double my = (a[1] + b[1]) / 2;
		double ox = mx - getWidth() / 2.0;
		double oy = my - getHeight() / 2.0;
		double ol = Math.max(1e-9, Math.hypot(ox, oy));
		ox /= ol;
		oy /= ol;
		g.setColor(getForeground());
		g.setFont(axis.getAnnoFont(cubePixels));
		FontMetrics fm = g.getFontMetrics();
		double[] r = axis.getRange();
		for (Double v : axis.getAnnoValues())
		{
			double f = (v - r[0]) / (r[1] - r[0]);
			double px = a[0] + f * (b[0] - a[0]);
			double py = a[1] + f * (b[1] - a[1]);
			String s = axis.format(v);
			double lx = px + ox * (6 + fm.stringWidth(s) / 2.0);
			double ly = py + oy * (6 + fm.getHeight() / 2.0);
			g.draw(new Line2D.Double(px, py, px + ox * 4, py + oy * 4));
			g.drawString(s, (float) (lx - fm.stringWidth(s) / 2.0), (float) (ly + fm.getAscent() / 2.0 - 1));
		}
		g.setFont(axis.getTitleFont(cubePixels));
		FontMetrics tf = g.getFontMetrics();
		String t = axis.getTitle();
		double dist = 14 + fm.stringWidth("00000") + tf.getHeight() / 2.0;
		g.drawString(t, (float) (mx + ox * dist - tf.stringWidth(t) / 2.0), (float) (my + oy * dist + tf.getAscent() / 2.0));
	}
}
