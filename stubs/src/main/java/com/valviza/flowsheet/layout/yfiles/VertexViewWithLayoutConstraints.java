/* Stand-in for the unserved library class
 * com.valviza.flowsheet.layout.yfiles.VertexViewWithLayoutConstraints:
 * a JGraph vertex view that tells the edge router whether connections must go round it. */
package com.valviza.flowsheet.layout.yfiles;

import java.awt.geom.Rectangle2D;

import org.jgraph.graph.VertexView;

/**
 * A vertex view with layout constraints for {@link GraphLayoutManager}: whether routed
 * connections must avoid it, and the bounds its ports lie on.
 */
public class VertexViewWithLayoutConstraints extends VertexView
{
    private static final long serialVersionUID = 1L;

    public VertexViewWithLayoutConstraints(Object cell)
    {
        super(cell);
    }

    /**
     * @return true if routed connections must not cross this vertex
     */
    public boolean isToBeAvoidedInLayout()
    {
        return true;
    }

    /**
     * @return the bounds on which the vertex's ports lie; its bounds by default
     */
    public Rectangle2D getPortBounds()
    {
        return getBounds();
    }
}
