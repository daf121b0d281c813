/*
 * Paints an IconView's icon as a JGraph cell, with one renderer instance reused across views.
 * getRendererComponent must run first: it points the renderer at the view about to be drawn, and
 * paintComponent, getAllAttributes and getFsElement all read that view, so before then they fail
 * with a NullPointerException. For views holding a private animated copy, each paint advances the
 * animation through UnitRenderer and stores the returned time index back in the view.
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
import valviza.flowsheeting.jgraph.DecoratableCellViewRenderer;
import valviza.util.Debug;

/**
 * Renderer for {@link IconView}s.
 */
class IconRenderer extends JComponent implements DecoratableCellViewRenderer {

    /** Icon associated with this icon renderer. */
    private IconView m_IconView;

    /**
     * Constructor.
     */
    public IconRenderer() {
        // Non-opaque, so the graph behind shows through wherever the icon leaves pixels unpainted.
        setOpaque(false);
    }

    /**
     * Sets the {@link IconView} represented by this renderer.
     * 
     * @param icon
     *            an icon view
     */
    public void setIconView(final IconView icon) {
        m_IconView = icon;
    }

    /** {@inheritDoc} */
    @Override
    protected void paintComponent(final Graphics g) {

        // Painting works on a copy, so any state changes made while painting stay off the caller's
        // Graphics; the copy is released in the finally block.
        final Graphics2D g2d = (Graphics2D) g.create();
        try {
            if (m_IconView.hasPrivateIcon()) {
                int tIndex = m_IconView.getLastTimeIndex();

                // The returned index is stored for the next paint; if it is -1, hasPrivateIcon
                // turns false and later paints fall back to the shared node icon.
                tIndex = UnitRenderer.updateAnimatedIcon(m_IconView.getPrivateIcon(), null, m_IconView.getProcessUnit(), tIndex);
                m_IconView.setLastTimeIndex(tIndex);
                UnitRenderer.paintIcon(this, g2d, m_IconView.getIconNode().getTransform(), m_IconView.getPrivateIcon());
            } else {
                UnitRenderer.paintIcon(this, g2d, m_IconView.getIconNode().getTransform(), m_IconView.getIconNode().getIcon());
            }
        } catch (final Exception e) {
            // Any exception is logged through Debug and swallowed, so it never propagates out of
            // the paint call.
            Debug.caught(e);
        } finally {
            g2d.dispose();
        }
    }

    /** {@inheritDoc} */
    @Override
    public Component getRendererComponent(final JGraph graph, final CellView view, final boolean sel, final boolean focus,
            final boolean preview) {
        // A view that is not an IconView makes this cast throw ClassCastException.
        setIconView(IconView.class.cast(view));
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public AttributeMap getAllAttributes() {
        return m_IconView.getAllAttributes();
    }

    /** {@inheritDoc} */
    @Override
    public FsElement getFsElement() {
        return m_IconView.getNodeCell().getFsNode();
    }
}
