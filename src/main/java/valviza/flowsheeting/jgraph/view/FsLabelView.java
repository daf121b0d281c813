/*
 * Vertex view for label cells whose renderer is the single FsLabelRenderer looked up from
 * RendererManager.
 */
package valviza.flowsheeting.jgraph.view;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexView;

import valviza.flowsheeting.jgraph.FsLabelCell;
import valviza.flowsheeting.jgraph.RendererManager;

/**
 * View for {@code FsLabel} elements, rendered by {@link FsLabelRenderer}.
 */
public class FsLabelView extends VertexView {
    public FsLabelView(FsLabelCell cell) {
        super(cell);
    }

    public CellViewRenderer getRenderer() {
        // The renderer is fetched by class on each call rather than held by the view.
        return (CellViewRenderer) RendererManager
                .getRenderer(FsLabelRenderer.class);
    }
}
