/*
 * Supplies JGraph with the flowsheet's own cell views. Node cells get their views from the
 * injected NodeViewFactory. Label, port-pin and connection cells get their dedicated view classes,
 * and any other cell falls back to the JGraph defaults.
 */
package valviza.flowsheeting.jgraph.view;

import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexView;

import valviza.flowsheeting.jgraph.FsConnectionCell;
import valviza.flowsheeting.jgraph.FsLabelCell;
import valviza.flowsheeting.jgraph.FsNodeCell;
import valviza.flowsheeting.jgraph.FsPortPinCell;

public class PSECellViewFactory
extends DefaultCellViewFactory {

    private NodeViewFactory m_NVFactory;

    /**
     * The factory is used for every FsNodeCell; a null factory fails only when the first such cell
     * needs a view.
     */
    public PSECellViewFactory(NodeViewFactory fac) {
        m_NVFactory = fac;
    }
    
	protected VertexView createVertexView(Object cell) {
		if (cell instanceof FsNodeCell) {
			return m_NVFactory.createNodeView(FsNodeCell.class.cast(cell));
		} else if (cell instanceof FsLabelCell) {
			return new FsLabelView(FsLabelCell.class.cast(cell));
        } else {
			return super.createVertexView(cell);
        }
	}
	
	protected PortView createPortView(Object cell) {
		if (cell instanceof FsPortPinCell) {
			return new FsPortPinView(FsPortPinCell.class.cast(cell));
		} else {
			return super.createPortView(cell);
		}
	}

	protected EdgeView createEdgeView(Object cell) {
        if (cell instanceof FsConnectionCell) {
            return new FsConnectionView(FsConnectionCell.class.cast(cell));
        } else {
            return super.createEdgeView(cell);
        }
    }
}
