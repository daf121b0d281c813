/*
 * Draws label vertices with a transparent background and adds 10 pixels to the preferred width
 * reported by the standard vertex renderer.
 */
package valviza.flowsheeting.jgraph.view;

import java.awt.Component;
import java.awt.Dimension;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.VertexRenderer;

import valviza.flowsheeting.jgraph.RubberStampRenderer;

/**
 * Special renderer for {@code FsLabel}s.
 */
public class FsLabelRenderer extends VertexRenderer implements
                                                       RubberStampRenderer {
	/**
	 * Constructs a default instance of FsLabelRenderer.
	 */
	public FsLabelRenderer() {
		super();
		// Non-opaque, so whatever lies under the label stays visible.
		setOpaque(false);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		// Extra width for the label text.
		dim.width = dim.width + 10;

		return dim;
	}

	@Override
	public Component getRendererComponent(JGraph graph, CellView cellView,
	                                      boolean sel, boolean focus, boolean drawPreview) {
		// Adds nothing to the inherited behaviour; configuration of the component is left to
		// VertexRenderer.
		return super.getRendererComponent(graph, cellView, sel, focus, drawPreview);
	}
}
