/*
 * Lets a JGraph vertex renderer be wrapped for decoration painting. Each getRendererComponent call
 * records the cell view, which must be an FsGroupView, and the attribute and element accessors
 * read from that recorded view. This means they only work after at least one render call.
 */
package valviza.flowsheeting.jgraph;

import java.awt.Component;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.VertexRenderer;

import valviza.flowsheeting.FsElement;
import valviza.gpromskit.flowsheeting.view.FsGroupView;
import valviza.util.ErrorService;

/**
 * VertexRenderer with Decoration painting on support
 */
@SuppressWarnings("serial")
public class DecoratedVertexRenderer extends VertexRenderer implements DecoratableCellViewRenderer {

	/**
	 * Replaced on every getRendererComponent call, so it always reflects the most recently
	 * rendered view.
	 */
	private FsGroupView m_GroupView;

	public AttributeMap getAllAttributes(){ 
		return m_GroupView.getAllAttributes();
	}
	
	public Component getRendererComponent(JGraph graph, CellView cellView, boolean sel, boolean focus, boolean drawPreview){ 
		ErrorService.errorIfFalse(cellView instanceof FsGroupView);
		m_GroupView = FsGroupView.class.cast(cellView);
		return super.getRendererComponent(graph, cellView, sel, focus, drawPreview);		
	}

	@Override
	public FsElement getFsElement() {
		return m_GroupView.getNodeCell().getFsNode();
	}	
}
