/* Stand-in for the unserved library class com.michaelbaranov.microba.jgrpah.birdview.Birdview:
 * a bird's-eye overview of a JGraph shown in a scroll pane, with the visible part marked. */
package com.michaelbaranov.microba.jgrpah.birdview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jgraph.JGraph;
import org.jgraph.event.GraphLayoutCacheEvent;
import org.jgraph.event.GraphLayoutCacheListener;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;

/**
 * Shows the whole of a tracked graph scaled to fit this panel, with a rectangle marking the part
 * visible in the graph's scroll pane. Pressing or dragging in the panel centres the scroll pane's
 * view on that point.
 */
public class Birdview extends JPanel
{
    private static final long serialVersionUID = 1L;

    private static final Color VIEW_FILL = new Color(0, 0, 255, 40);

    private JGraph m_Graph;
    private JScrollPane m_ScrollPane;

    private final Listener m_Listener = new Listener();

    public Birdview()
    {
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(160, 120));
        MouseAdapter mouse = new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                panTo(e.getPoint());
            }

            @Override
            public void mouseDragged(MouseEvent e)
            {
                panTo(e.getPoint());
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    /**
     * Starts tracking <code>graph</code> shown in <code>scrollPane</code>; nulls stop tracking.
     */
    public void setTrackingFor(JGraph graph, JScrollPane scrollPane)
    {
        if (m_Graph != null)
        {
            m_Graph.getModel().removeGraphModelListener(m_Listener);
            m_Graph.getGraphLayoutCache().removeGraphLayoutCacheListener(m_Listener);
            m_Graph.removePropertyChangeListener(m_Listener);
        }
        if (m_ScrollPane != null)
            m_ScrollPane.getViewport().removeChangeListener(m_Listener);

        m_Graph = graph;
        m_ScrollPane = scrollPane;

        if (m_Graph != null)
        {
            m_Graph.getModel().addGraphModelListener(m_Listener);
            m_Graph.getGraphLayoutCache().addGraphLayoutCacheListener(m_Listener);
            m_Graph.addPropertyChangeListener(m_Listener);
        }
        if (m_ScrollPane != null)
            m_ScrollPane.getViewport().addChangeListener(m_Listener);
        repaint();
    }

    /** The rectangle of this panel the overview is drawn in. */
    private Rectangle getDrawArea()
    {
        Insets in = getInsets();
        return new Rectangle(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
    }

    /** Scale from graph component pixels to overview pixels, or 0 if there is nothing to show. */
    private double getScale()
    {
        if (m_Graph == null)
            return 0;
        Dimension size = m_Graph.getPreferredSize();
        Rectangle area = getDrawArea();
        if (size.width <= 0 || size.height <= 0 || area.width <= 0 || area.height <= 0)
            return 0;
        return Math.min((double) area.width / size.width, (double) area.height / size.height);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        double scale = getScale();
        if (scale <= 0)
            return;
        Rectangle area = getDrawArea();
        Graphics2D g2 = (Graphics2D) g.create();
        try
        {
            g2.clipRect(area.x, area.y, area.width, area.height);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.translate(area.x, area.y);
            AffineTransform saved = g2.getTransform();
            g2.scale(scale, scale);
            boolean buffered = m_Graph.isDoubleBuffered();
            m_Graph.setDoubleBuffered(false);
            try
            {
                m_Graph.paint(g2);
            }
            finally
            {
                m_Graph.setDoubleBuffered(buffered);
            }
            g2.setTransform(saved);

            if (m_ScrollPane != null)
            {
                Rectangle view = m_ScrollPane.getViewport().getViewRect();
                Rectangle r = new Rectangle((int) (view.x * scale), (int) (view.y * scale),
                        (int) Math.ceil(view.width * scale), (int) Math.ceil(view.height * scale));
                g2.setColor(VIEW_FILL);
                g2.fill(r);
                g2.setColor(Color.BLUE);
                g2.setStroke(new BasicStroke(1f));
                g2.drawRect(r.x, r.y, Math.max(0, r.width - 1), Math.max(0, r.height - 1));
            }
        }
        finally
        {
            g2.dispose();
        }
    }

    /** Scrolls the tracked view so that the graph point under <code>p</code> is centred. */
    private void panTo(Point p)
    {
        double scale = getScale();
        if (scale <= 0 || m_ScrollPane == null)
            return;
        Rectangle area = getDrawArea();
        JViewport viewport = m_ScrollPane.getViewport();
        Dimension extent = viewport.getExtentSize();
        Dimension viewSize = viewport.getViewSize();
        int x = (int) ((p.x - area.x) / scale) - extent.width / 2;
        int y = (int) ((p.y - area.y) / scale) - extent.height / 2;
        x = Math.max(0, Math.min(x, viewSize.width - extent.width));
        y = Math.max(0, Math.min(y, viewSize.height - extent.height));
        viewport.setViewPosition(new Point(x, y));
    }

    private class Listener implements GraphModelListener, GraphLayoutCacheListener, ChangeListener,
            PropertyChangeListener
    {
        public void graphChanged(GraphModelEvent e)
        {
            repaint();
        }

        public void graphLayoutCacheChanged(GraphLayoutCacheEvent e)
        {
            repaint();
        }

        public void stateChanged(ChangeEvent e)
        {
            repaint();
        }

        public void propertyChange(PropertyChangeEvent evt)
        {
            repaint();
        }
    }
}
