/*
 * Graph view of a TextBlock node: getTextBlock casts the cell's flowsheet node, and getRenderer
 * fetches a shared DecoratedTextBlockRenderer that wraps a TextBlockRenderer. The static EDITOR
 * opens a TextBlockEditor dialog for the view's block and tells the graph model that the node cell
 * changed only when the dialog returns true.
 */
package valviza.gpromskit.flowsheeting.view;

import java.awt.Window;
import java.util.Collection;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.jgraph.DecoratedRendererComponent;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.FsNodeCell;
import valviza.flowsheeting.jgraph.RendererManager;
import valviza.flowsheeting.jgraph.view.FsNodeView;
import valviza.flowsheeting.jgraph.view.MultiCellEditor;
import valviza.flowsheeting.jgraph.view.SingleCellEditor;
import valviza.gpromskit.flowsheeting.TextBlock;
import valviza.util.gui.DialogUtilities;

/**
 * Represents the graph view of a {@link TextBlock} node.
 */
public class TextBlockView extends FsNodeView
{
    /**
     * Text block renderer component.
     *
     */
    public static class DecoratedTextBlockRenderer extends DecoratedRendererComponent
    {
        /**
         * Constructor.
         */
        public DecoratedTextBlockRenderer()
        {
            // Each decorated renderer wraps its own new TextBlockRenderer, which paints the text
            // inside the decoration.
            super(new TextBlockRenderer());
        }
    }

    /**
     * Single cell editor for text blocks.
     */
    public static final MultiCellEditor EDITOR = new SingleCellEditor<TextBlockView>(TextBlockView.class)
    {
        @Override
        public boolean editView(FsGraph graph, TextBlockView view)
        {
            Window owner = DialogUtilities.getWindowForComponent(graph);
            Flowsheet flowsheet = graph.getModel().getFlowsheet();
            // The dialog's boolean result decides whether the model is notified; false skips the
            // notification and is returned as the edit result.
            if (TextBlockEditor.showDialog(owner, flowsheet, view.getTextBlock()))
            {
                // Only this node's cell is reported as changed, so the graph picks up the edited
                // text block.
                graph.getModel().cellsChanged(new Object[] { view.getNodeCell() });
                return true;
            }
            return false;
        }

        @Override
        public String getActionName(Collection<? extends FsElement> elements)
        {
            return "Edit text";
        }
    };

    /**
     * TextBlockView constructor.
     * @param cell the node cell.
     */
    public TextBlockView(FsNodeCell cell)
    {
        super(cell);
    }

    /**
     * Get the text block node.
     *
     *@return the node
     */
    public TextBlock getTextBlock()
    {
        // The cast throws ClassCastException if the cell holds a node that is not a TextBlock, so
        // this view must only be built for text block cells.
        return TextBlock.class.cast(getNodeCell().getFsNode());
    }

    /**
     * get the renderer for this container.
     *
     *@return the renderer
     */
    @Override
    public DecoratedRendererComponent getRenderer()
    {
        // Looked up by class from RendererManager rather than created for each view.
        return RendererManager.getRenderer(DecoratedTextBlockRenderer.class);
    }
}
