/* Stand-in for the unserved library class
 * com.valviza.flowsheet.layout.yfiles.PortViewWithLayoutConstraints:
 * a JGraph port view that tells the edge router on which side of its node a connection leaves. */
package com.valviza.flowsheet.layout.yfiles;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.CellView;
import org.jgraph.graph.PortView;

/**
 * A port view with a layout constraint: the side of its node through which connections leave
 * it ({@link #getSide()}), which {@link GraphLayoutManager} follows when routing.
 */
public class PortViewWithLayoutConstraints extends PortView
{
    private static final long serialVersionUID = 1L;

    /** The side of a node through which a connection leaves a port. */
    public enum PortExitSide
    {
        NORTH(0, -1), SOUTH(0, 1), EAST(1, 0), WEST(-1, 0);

        private final int m_Dx;
        private final int m_Dy;

        private PortExitSide(int dx, int dy)
        {
            m_Dx = dx;
            m_Dy = dy;
        }

        /** @return the x step (-1, 0 or 1) of leaving through this side */
        public int getDx()
        {
            return m_Dx;
        }

        /** @return the y step (-1, 0 or 1) of leaving through this side */
        public int getDy()
        {
            return m_Dy;
        }
    }

    public PortViewWithLayoutConstraints(Object cell)
    {
        super(cell);
    }

    /**
     * The side connections leave this port through. By default the side of the parent node's
     * bounds nearest to the port (EAST when unknown).
     */
    public PortExitSide getSide()
    {
        Point2D location = getLocation();
        CellView parentView = getParentView();
        Rectangle2D bounds = parentView == null ? null : parentView.getBounds();
        if (location == null || bounds == null)
            return PortExitSide.EAST;
        double west = Math.abs(location.getX() - bounds.getMinX());
        double east = Math.abs(bounds.getMaxX() - location.getX());
        double north = Math.abs(location.getY() - bounds.getMinY());
        double south = Math.abs(bounds.getMaxY() - location.getY());
        double min = Math.min(Math.min(west, east), Math.min(north, south));
        if (min == east)
            return PortExitSide.EAST;
        if (min == west)
            return PortExitSide.WEST;
        return min == north ? PortExitSide.NORTH : PortExitSide.SOUTH;
    }
}
