/*
 * Animates pendulum simulation results one time frame at a time, driven by a slider whose value is
 * held in m_Frame and read by every panel when it paints. With three variables (taken as x, y, z)
 * it lays out three 2D projections and one perspective 3D view in a two-by-two grid; with any
 * other count, one 2D panel plots the first two variables. Each panel draws a fading trail of
 * recent frames and then the pendulum at the current frame. Zoom and depth are frame fields shared
 * by the panels and changed with the mouse wheel, and dragging in the 3D view rotates it.
 */
package valviza.wip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valviza.casekit.models.Domain;
import valviza.casekit.models.VariableResultsEntity;
import valviza.util.gui.ColourUtilities;

@SuppressWarnings("serial")
public class PendulumViewFrame extends JFrame
{
	/**
	 * Slider position, counted from 1; painting clamps it to the data's point count and draws the
	 * state stored at index end - 1.
	 */
	private int		m_Frame	= 1;
	/**
	 * Pixels per simulation unit for every 2D panel; the wheel changes it and it never drops below
	 * 10.
	 */
	private int		m_2DZoom = 200;
	/**
	 * Perspective offset added to each 3D projection denominator, so a larger value shrinks the
	 * scene; floored at 100.
	 */
	private float	m_3DDepth = 250;

	public PendulumViewFrame(List<VariableResultsEntity> vars)
	{
		super(vars.size() == 3 ? "3D Pendulum Viewer" : "2D Pendulum Viewer");
		
		initComponents(getRootPane(), vars);
	}
	
	private void initComponents(JRootPane pane, List<VariableResultsEntity> vars)
	{
		// The range is fixed at 400 whatever the data length; slider values past the point count
		// keep showing the last frame while its trail fades out.
		final JSlider slider = new JSlider(1, 400, m_Frame);
		slider.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				m_Frame = slider.getValue();
				PendulumViewFrame.this.invalidate();
				PendulumViewFrame.this.repaint();
			}
		});
		pane.setLayout(new BorderLayout());
		pane.add(slider, BorderLayout.SOUTH);
		
		// Any count other than three uses only get(0) and get(1), so at least two variables are
		// required.
		if (vars.size() == 3)
		{
			JPanel main = new JPanel(new GridBagLayout());
			
			// Divisor 4 shortens the trails in the small grid panels; the single-panel layout uses
			// 1.
			final PendulumPanel2D xzPanel = new PendulumPanel2D(vars.get(0), vars.get(2), 4, "x", "z");
			final PendulumPanel2D zyPanel = new PendulumPanel2D(vars.get(2), vars.get(1), 4, "z", "y");
			final PendulumPanel2D xyPanel = new PendulumPanel2D(vars.get(0), vars.get(1), 4, "x", "y");
			final PendulumPanel3D xyzPanel = new PendulumPanel3D(vars);
			
			final JPanel[] panels = new JPanel[] { xzPanel, zyPanel, xyPanel, xyzPanel };
			// Left-clicking a panel toggles the visibility of all the others
			final MouseListener listener = new MouseAdapter() {
				
				@Override
				public void mouseClicked(MouseEvent e) {
					if (SwingUtilities.isLeftMouseButton(e))
					{
						for (int i = 0; i < 4; ++i)
						{
							// The clicked panel stays and the rest toggle, so one click lets
							// GridBagLayout give it all the space and a second click restores the
							// grid.
							if (e.getSource() != panels[i])
							{
								panels[i].setVisible(!panels[i].isVisible());
							}
						}
					}
				}
			};
			xzPanel.addMouseListener(listener);
			zyPanel.addMouseListener(listener);
			xyPanel.addMouseListener(listener);
			xyzPanel.addMouseListener(listener);
	
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 0.5;
			gbc.weighty = 0.5;
			main.add(xzPanel, gbc);
			main.add(zyPanel, gbc);
			// Moving to row 1 places the last two panels beneath the first two, side by side, each
			// with equal weight.
			gbc.gridy = 1;
			main.add(xyPanel, gbc);
			main.add(xyzPanel, gbc);
			
			pane.add(main, BorderLayout.CENTER);
		}
		else
		{
			PendulumPanel2D panel = new PendulumPanel2D(vars.get(0), vars.get(1), 1, "x", "y");
			pane.add(panel, BorderLayout.CENTER);
		}
	}
	
	public class PendulumPanel2D extends JPanel
	{
		private final List<VariableResultsEntity>	m_VarEntities	= new ArrayList<VariableResultsEntity>();
		private final int							m_TrailLengthDivisor;
		private final String						m_XLabel;
		private final String						m_YLabel;
		
		public PendulumPanel2D(VariableResultsEntity entity0, VariableResultsEntity entity1, int trailLengthDivisor, String xLabel, String yLabel)
		{
			m_XLabel = xLabel;
			m_YLabel = yLabel;
			
			m_VarEntities.add(entity0);
			m_VarEntities.add(entity1);
			
			m_TrailLengthDivisor = trailLengthDivisor;
			
			setBorder(BorderFactory.createLineBorder(Color.BLACK));
	
			addMouseWheelListener(new MouseWheelListener() {
				
				@Override
				public void mouseWheelMoved(MouseWheelEvent e) {
					
					// A notch of +1 multiplies by 1.2 and -1 by 0.8, truncated to int, e.g. 200
					// becomes 240 or 160; a scroll of -5 or more notches gives a factor of zero or
					// less, which the floor lifts to 10.
					m_2DZoom *= 1.0 + 0.2 * e.getWheelRotation();
					if (m_2DZoom < 10)
					{
						m_2DZoom = 10;
					}
					PendulumPanel2D.this.invalidate();
					// The whole frame is repainted because every 2D panel reads the shared zoom.
					PendulumViewFrame.this.repaint();
				}
			});
		}
		
		@Override
		protected void paintComponent(Graphics g) {
	
			super.paintComponent(g);
	
			Graphics2D g2d = (Graphics2D)g;
	
			paint2D(g2d);
		}
		
		private void paint2D(Graphics2D g2d)
		{
	        final VariableResultsEntity varX = m_VarEntities.get(0);
	        final VariableResultsEntity varY = m_VarEntities.get(1);
	        // The x variable's time domain supplies the frame count for both series.
	        final Domain timeDom = varX.getDomain(0);
			
			if (timeDom.getPointCount() == 0)
			{
				return;
			}
			
			final int numPoints = varX.getNoValues();
			if (numPoints != varY.getNoValues())
			{
				return;
			}
			
			g2d.setPaint(Color.DARK_GRAY);
	
			final Color bg = getBackground();
			
			final float[] test = varX.getValues(0);
			
			// Fewer points per frame give a longer trail in frames, e.g. 3 points: (15 + 100) / 4
			// = 28 frames in a grid panel.
			final int count = (15 + 300 / test.length) / m_TrailLengthDivisor;
			// end is clamped to [1, point count], so a trail segment joins frames i - 1 and i for
			// each i in [start, end).
			final int end = Math.max(1, Math.min(m_Frame, timeDom.getPointCount()));
			final int start = Math.max(1, end - count);
			
			for (int i = start; i < end; ++i)
			{
				final float[] x1 = varX.getValues(i - 1);
				final float[] y1 = varY.getValues(i - 1);
				final float[] x2 = varX.getValues(i);
				final float[] y2 = varY.getValues(i);
				
				if (x1.length != y1.length || x2.length != y2.length)
				{
					return;
				}
	
				final Color trailCol = new Color(140, 100, 100);
				// The weight rises from about 0 for the oldest segment to 256 at m_Frame, e.g.
				// with count 28, a segment 14 frames back gets 128, halfway between trail colour
				// and background.
				g2d.setPaint(ColourUtilities.midColor(
						trailCol, bg,
						Math.max(0, Math.min(256, 256 + 256 * (i - m_Frame) / count))));
				// Starting at 1 gives element 0 no trail; only the later points leave one.
				for (int j = 1; j < x1.length; ++j)
				{
					g2d.drawLine(trX(x1[j]), trY(y1[j]), trX(x2[j]), trY(y2[j]));
				}
			}
	
			// Axes and labels are drawn after the trail so they sit on top of it.
			g2d.setPaint(Color.LIGHT_GRAY);
			g2d.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
			g2d.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight());
	
			g2d.setPaint(Color.GRAY);
			g2d.drawString(m_XLabel, getWidth() - 15, getHeight() / 2 - 10);
			g2d.drawString(m_YLabel, getWidth() / 2 + 10, 14);
			
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setPaint(Color.RED.darker());
			
			final float[] x = varX.getValues(end - 1);
			final float[] y = varY.getValues(end - 1);
			// Each point after the first is linked to the one before it and marked with an 8-pixel
			// disk.
			for (int i = 1; i < x.length; ++i)
			{
				g2d.drawLine(trX(x[i - 1]), trY(y[i - 1]), trX(x[i]), trY(y[i]));
				g2d.fillOval(trX(x[i]) - 4, trY(y[i]) - 4, 8, 8);
			}
		}
	
		private int trX(float f)
		{
			// Origin at the panel centre; trY subtracts because screen y grows downward.
			return (int)(getWidth() / 2 + f * m_2DZoom);
		}
		
		private int trY(float f)
		{
			return (int)(getHeight() / 2 - f * m_2DZoom);
		}
	}

	public class PendulumPanel3D extends JPanel
	{
		/**
		 * Accumulated angle in radians; m_RotTrans is rebuilt from it on every drag.
		 */
		private float		m_Rot		= 0;
		private AffineTransform	m_RotTrans	= new AffineTransform();
		
		private final List<VariableResultsEntity>	m_VarEntities	= new ArrayList<VariableResultsEntity>();
		
		public PendulumPanel3D(List<VariableResultsEntity> vars)
		{
			setBorder(BorderFactory.createLineBorder(Color.BLACK));
	
			addMouseMotionListener(new MouseMotionListener()
			{
				// The last pointer x seen, set on every move and drag, so each drag step rotates
				// by 1 radian per 50 pixels.
				private int m_x;
	
				@Override
				public void mouseMoved(MouseEvent e)
				{
					m_x = e.getX();
				}
	
				@Override
				public void mouseDragged(MouseEvent e)
				{
					int diff = e.getX() - m_x;
					m_x = e.getX();
	
					if (diff == 0)
					{
						return;
					}
	
					m_Rot += diff / 50.0f;
					m_RotTrans = new AffineTransform();
					m_RotTrans.rotate(m_Rot);
					PendulumPanel3D.this.invalidate();
					PendulumPanel3D.this.repaint();
				}
	
			});
			addMouseWheelListener(new MouseWheelListener() {
				
				@Override
				public void mouseWheelMoved(MouseWheelEvent e) {
					
					// Unlike the 2D zoom the factor is 1 - 0.2 * rotation, so +1 shrinks the depth
					// by 20% and enlarges the scene, the same visual effect as in 2D.
					m_3DDepth *= 1.0 - 0.2 * e.getWheelRotation();
					if (m_3DDepth < 100)
					{
						m_3DDepth = 100;
					}
					PendulumPanel3D.this.invalidate();
					PendulumViewFrame.this.repaint();
				}
			});
	
			m_VarEntities.addAll(vars);
		}
		
		@Override
		protected void paintComponent(Graphics g)
		{	
			super.paintComponent(g);
	
			Graphics2D g2d = (Graphics2D)g;
	
			setBackground(new Color(215, 218, 220));
			
			paint3D(g2d);
		}
		
		private void paint3D(Graphics2D g2d)
		{
	        final VariableResultsEntity varX = m_VarEntities.get(0);
	        final VariableResultsEntity varY = m_VarEntities.get(1);
	        final VariableResultsEntity varZ = m_VarEntities.get(2);
	        final Domain timeDom = varX.getDomain(0);
			
			if (timeDom.getPointCount() == 0)
			{
				return;
			}
			
			final int numPoints = varX.getNoValues();
			if (numPoints != varY.getNoValues()
					|| numPoints != varZ.getNoValues())
			{
				return;
			}
			
			final float ground = -1.6f;
			// At a depth of 1e20 the y term vanishes, leaving the horizon at 80 + height / 2, and
			// the ground is filled from there down.
			final float horizon = tr3DY(0, ground, 1e20f);
	
			final Color colGround = new Color(200, 200, 200);
			
			g2d.setPaint(colGround);
			g2d.fillRect(0, (int)horizon, getWidth(), getHeight());
	
			final float[] test = varX.getValues(0);
			// Same trail length formula as in 2D but without a divisor.
			final int count = 15 + 300 / test.length;
			final int end = Math.max(1, Math.min(m_Frame, timeDom.getPointCount()));
			final int start = Math.max(1, end - count);
	
			final Color trailCol = new Color(180, 120, 120);
			for (int i = start; i < end; ++i)
			{
				final float[] x1 = varX.getValues(i - 1);
				final float[] y1 = varY.getValues(i - 1);
				final float[] z1 = varZ.getValues(i - 1);
				final float[] x2 = varX.getValues(i);
				final float[] y2 = varY.getValues(i);
				final float[] z2 = varZ.getValues(i);
				if (x1.length != y1.length || x2.length != y2.length)
				{
					return;
				}
	
				g2d.setPaint(ColourUtilities.midColor(
						trailCol, colGround,
						Math.max(0, Math.min(256, 256 + 256 * (i - m_Frame) / count))));
				// The loop starts at the last index, so only the final point of each frame leaves
				// a trail.
				for (int j = x1.length - 1; j < x1.length; ++j)
				{
					g2d.drawLine(tr3DX(x1[j], z1[j]), tr3DY(x1[j], y1[j], z1[j]), tr3DX(x2[j], z2[j]),
							tr3DY(x2[j], y2[j], z2[j]));
				}
			}
	
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setPaint(new Color(190, 190, 190));
			final float[] x = varX.getValues(end - 1);
			final float[] y = varY.getValues(end - 1);
			final float[] z = varZ.getValues(end - 1);
			// Shadows on the ground, drawn as concentric ellipses from light to dark
			for (int n = 5; n >= 0; --n)
			{
				// Grey levels run from 200 at n = 5 to 120 at n = 0, so smaller, darker ellipses
				// are painted over larger, lighter ones.
				final int col = 120 + n * 16;
				g2d.setPaint(new Color(col, col, col));
				for (int i = 1; i < x.length; ++i)
				{
					// Ellipses are half as tall as wide, giving the look of a flat shadow on the
					// ground plane.
					final int ballSize = tr3DZ(2000 + 400 * n, x[i], z[i]);
	
					g2d.fillOval(tr3DX(x[i], z[i]) - ballSize / 2,
							tr3DY(x[i], ground, z[i]) - ballSize / 4, ballSize,
							ballSize / 2);
				}
			}
			// The links are projected onto the ground height, drawing the pendulum's shadow line.
			int lastX = tr3DX(x[0], z[0]);
			int lastY = tr3DY(x[0], ground, z[0]);
			for (int i = 1; i < x.length; ++i)
			{
				final int thisX = tr3DX(x[i], z[i]);
				final int thisY = tr3DY(x[i], ground, z[i]);
	
				g2d.drawLine(lastX, lastY, thisX, thisY);
	
				lastX = thisX;
				lastY = thisY;
			}
	
			g2d.setPaint(Color.RED.darker());
			for (int i = 1; i < x.length; ++i)
			{
				// At depth 250 and rotated z of 0 a ball is 3000 / 250 = 12 pixels across.
				final int ballSize = tr3DZ(3000.0f, x[i], z[i]);
	
				g2d.drawLine(tr3DX(x[i - 1], z[i - 1]), tr3DY(x[i - 1], y[i - 1], z[i - 1]), tr3DX(x[i], z[i]), tr3DY(x[i], y[i], z[i]));
				g2d.fillOval(tr3DX(x[i], z[i]) - ballSize / 2, tr3DY(x[i], y[i], z[i]) - ballSize / 2,
						ballSize, ballSize);
			}
		}
		
		/**
		 * Rotating the (x, z) pair turns the view about the vertical axis, and the rotated z
		 * becomes depth, e.g. x = 1 at zero depth with m_3DDepth 250 lands 40000 / 250 = 160
		 * pixels right of centre.
		 */
		private int tr3DX(float x, float z)
		{
			final Point2D pt = new Point2D.Float(x, z);
			m_RotTrans.transform(pt, pt);
			final double zt = pt.getY();
			return (int)(getWidth() / 2 + pt.getX() * 40000.0 / (m_3DDepth + zt * 150.0));
		}
		
		private int tr3DY(float x, float y, float z)
		{
			final Point2D pt = new Point2D.Float(x, z);
			m_RotTrans.transform(pt, pt);
			final float zt = (float)pt.getY();
			// y = -1 projects to 80 pixels below the panel centre; the ground at -1.6 with depth
			// 250 falls a further 0.6 * 160 = 96 pixels lower.
			return (int)(80 + getHeight() / 2 + (-1 - y) * 40000.0f / (m_3DDepth + zt * 150.0f));
		}
		
		private int tr3DZ(float size, float x, float z)
		{
			final Point2D pt = new Point2D.Float(x, z);
			m_RotTrans.transform(pt, pt);
			final float zt = (float)pt.getY();
			// Sizes share the projection denominator, so farther objects are drawn smaller.
			return (int)(size / (m_3DDepth + zt * 150.0f));
		}
	}
}
