package valviza.gpromskit.flowsheeting.view;

import org.jgraph.graph.GraphConstants;

import valviza.flowsheeting.FsTopologyPort;
import valviza.flowsheeting.jgraph.DecoratedRendererComponent;
import valviza.flowsheeting.jgraph.FsNodeCell;
import valviza.flowsheeting.jgraph.RendererManager;
import valviza.flowsheeting.jgraph.view.FsNodeView;

/**
 * Represents the graph view of a {@link FsTopologyPort}.
 *
 */
public class TopologyPortView extends FsNodeView
{
    /**
     * Topology Port renderer component.
     *
     */
    public static class DecoratedTopologyPortRenderer extends DecoratedRendererComponent
    {
        /**
         * Constructor.
         */
        public DecoratedTopologyPortRenderer()
        {
            super(new TopologyPortRenderer());
        }
    }

    /**
     * Construct from parent cell
     * 
     * @param cell the parent cell
     */
    public TopologyPortView(FsNodeCell cell)
    {
        super(cell);
        // Marks the view's attributes as non-editable, so the graph does not start in-place
        // editing on a port.
        GraphConstants.setEditable(getAllAttributes(), false);
    }

    /**
     * Get the topology port from the cell
     * @return the port
     */
    public FsTopologyPort getTopologyPort()
    {
        // Throws ClassCastException if the cell's node is not an FsTopologyPort.
        return FsTopologyPort.class.cast(getNodeCell().getFsNode());
    }

    /**
     * get the renderer for this container.
     *
     *@return the renderer
     */
    @Override
    public DecoratedRendererComponent getRenderer()
    {
        return RendererManager.getRenderer(DecoratedTopologyPortRenderer.class);
    }
}
