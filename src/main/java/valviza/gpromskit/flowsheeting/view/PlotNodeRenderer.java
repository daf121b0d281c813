package valviza.gpromskit.flowsheeting.view;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;

import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.jgraph.DecoratableCellViewRenderer;
import valviza.util.gui.DropShadowBorder;

/**
 * UI class for plot nodes.
 */
class PlotNodeRenderer extends JComponent implements DecoratableCellViewRenderer {

    private JComponent m_Graph;

    /** The plot view this renderer renders. */
    private WeakReference<PlotNodeView> m_PlotView = new WeakReference<PlotNodeView>(null);

    /**
     * Constructor
     * 
     * @param graph
     *            the graph to show when rendering a plot
     */
    public PlotNodeRenderer(final JComponent graph) {
        // Add drop-shadow for plot
        graph.setBorder(new DropShadowBorder());
        // Add the graph to this cell
        this.add(graph);
        // The graph is added once and laid out; every plot cell is drawn through this same
        // component.
        this.validate();
        m_Graph = graph;
    }

    /** {@inheritDoc} */
    @Override
    public Component getRendererComponent(final JGraph graph, final CellView view, final boolean sel, final boolean focus,
            final boolean preview) {
        // The shared renderer is rebound to each view; a view that is not a PlotNodeView throws
        // ClassCastException.
        setPlotCell(view);
        // Returns itself
        return this;
    }

    /**
     * Sets the plot which will be represented by this cell.
     * 
     * @param view
     *            the plot
     */
    private void setPlotCell(final CellView view) {
        // A weak reference keeps the renderer from holding a removed view in memory.
        m_PlotView = new WeakReference<PlotNodeView>(PlotNodeView.class.cast(view));
    }

    /** {@inheritDoc} */
    @Override
    public AttributeMap getAllAttributes() {
        final PlotNodeView plotNodeView = m_PlotView.get();
        if (plotNodeView != null) {
            return plotNodeView.getAllAttributes();
        } else {
            // After the view has been collected, an empty map is returned instead of null.
            return new AttributeMap();
        }
    }

    @Override
    public String getToolTipText(final MouseEvent event) {
        // No tooltip for plots
        return null;
    }

    @Override
    public void setBounds(final int x, final int y, final int width, final int height) {
        super.setBounds(x, y, width, height);
        // A JComponent has no layout manager by default, so the graph must be resized by hand to
        // fill the renderer.
        m_Graph.setBounds(0, 0, width, height);
    }

    /** {@inheritDoc} */
    @Override
    public FsElement getFsElement() {
        final PlotNodeView plotNodeView = m_PlotView.get();
        if (plotNodeView == null) {
            // Null once the view has been garbage collected.
            return null;
        } else {
            return plotNodeView.getPlotNode();
        }
    }
}
