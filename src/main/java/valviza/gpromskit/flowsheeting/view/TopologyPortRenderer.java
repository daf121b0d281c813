/*
 * Paints a topology port node as an icon. getRendererComponent stores the TopologyPortView to
 * draw; paintComponent then picks the bidirectional icon for BIDI ports and the plain icon
 * otherwise, drawing it through UnitRenderer.paintIcon with the port's transform. Both icons are
 * loaded once as static CachedIcons and shared by every instance. getRendererComponent must run
 * before painting or before the attribute and element accessors, since they all read the stored
 * view.
 */
package valviza.gpromskit.flowsheeting.view;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;

import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsPortDirection;
import valviza.flowsheeting.jgraph.DecoratableCellViewRenderer;
import valviza.util.gui.CachedIcon;

/**
 * Render a topology port.
 */
class TopologyPortRenderer extends JComponent implements DecoratableCellViewRenderer
{
    /** Topology Port icon key */
    private static final String ICON_KEY = "topoPortIcon";

    /** Topology Port bidirectional icon key */
    private static final String BIDI_ICON_KEY = "topoBidiPortIcon";

    /** Topology Port icon created from resource manager */
    private static final CachedIcon ICON = CachedIcon.createFromResource(ICON_KEY);

    /** Topology Port bidirectional icon created from resource manager */
    private static final CachedIcon BIDI_ICON = CachedIcon.createFromResource(BIDI_ICON_KEY);

    /** The port view being rendered. */
    private TopologyPortView m_PortView;

    /**
     * Constructor
     */
    public TopologyPortRenderer()
    {
        // Not opaque, so only the icon is drawn and the graph behind it stays visible.
        setOpaque(false);
    }

    /**
     *@param unit set the port
     */
    public void setPort(TopologyPortView unit)
    {
        m_PortView = unit;
    }

    /**
     * @see JComponent#paintComponent(Graphics)
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        // Painting works on a copy of the graphics context so state changes made while drawing do
        // not leak into the caller's Graphics.
        Graphics2D g2d = (Graphics2D) g.create();

        try
        {
            // Any direction other than BIDI falls through to the plain icon.
            if (m_PortView.getTopologyPort().getDirection() == FsPortDirection.BIDI)
            {
                UnitRenderer.paintIcon(this, g2d, m_PortView.getTopologyPort().getTransform(), BIDI_ICON);
            }
            else
            {
                UnitRenderer.paintIcon(this, g2d, m_PortView.getTopologyPort().getTransform(), ICON);
            }
        }
        finally
        {
            // The copy is disposed in finally, so it is released even if painting throws.
            g2d.dispose();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview)
    {
        // The cast throws if the graph passes a view of another type; returning this reuses one
        // component for every port painted.
        setPort(TopologyPortView.class.cast(view));
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public AttributeMap getAllAttributes()
    {
        // Delegates to the stored view, so the result reflects whichever port was last set.
        return m_PortView.getAllAttributes();
    }

    /** {@inheritDoc} */
    @Override
    public FsElement getFsElement()
    {
        return m_PortView.getTopologyPort();
    }

}
