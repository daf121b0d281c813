package valviza.flowsheeting.jgraph;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellViewRenderer;

import valviza.flowsheeting.FsElement;

/**
 * Interface for CellViewRenderers that wish to support decorations. Renderers implementing it 
 *  can be wrapped by a DecoratedRendererComponent.
 */
public interface DecoratableCellViewRenderer extends CellViewRenderer, RubberStampRenderer {
/**
 * Supplies the attributes whose bounds and decoration set drive the wrapper's sizing, decoration
 * layout and hit testing.
 */
public AttributeMap getAllAttributes(); 
public FsElement getFsElement(); 
/**
 * The wrapper passes the child's own bounds here, moved to origin 0,0.
 */
public void setBounds(Rectangle rect); 
public String getToolTipText(MouseEvent mouseEvent); 
}
