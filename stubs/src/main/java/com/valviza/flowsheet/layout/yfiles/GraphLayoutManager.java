/* Stand-in for the unserved library class com.valviza.flowsheet.layout.yfiles.GraphLayoutManager:
 * routes the connections of a JGraph orthogonally round the nodes, with a simple router. */
package com.valviza.flowsheet.layout.yfiles;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexView;

/**
 * Routes connections with horizontal and vertical segments only. Each connection leaves its
 * source port, and enters its target port, straight through the port's side of the node (see
 * {@link PortViewWithLayoutConstraints#getSide()}) for a short stub; between the stubs, the
 * router tries paths with one or two bends (through the midway line and along the edges of the
 * nodes) and keeps the one crossing the fewest nodes to be avoided, then the shortest with the
 * fewest bends. The new points are applied to the layout cache in one edit.
 */
public class GraphLayoutManager
{
    /** Length of the straight stub leaving or entering a port. */
    private static final double STUB = 15.0;

    /** Clearance kept from a node when going round it. */
    private static final double MARGIN = 10.0;

    /** Cost of one crossing of a node, so that any clear path beats any crossing one. */
    private static final double CROSSING_COST = 1.0e6;

    /** Cost of one bend, in pixels of length. */
    private static final double BEND_COST = 20.0;

    private final GraphLayoutCache m_Cache;

    public GraphLayoutManager(GraphLayoutCache cache)
    {
        m_Cache = cache;
    }

    /**
     * Routes every connection of the graph.
     */
    public void performOrthogonalRoute()
    {
        GraphModel model = m_Cache.getModel();
        List<Object> edges = new ArrayList<Object>();
        for (Object cell : DefaultGraphModel.getAll(model))
        {
            if (model.isEdge(cell))
                edges.add(cell);
        }
        route(edges);
    }

    /**
     * Routes the given connections.
     */
    public void performOrthogonalRoute(Collection<DefaultGraphCell> connections)
    {
        route(new ArrayList<Object>(connections));
    }

    private void route(List<Object> edges)
    {
        if (edges.isEmpty())
            return;
        List<Rectangle2D> obstacles = collectObstacles();
        GraphModel model = m_Cache.getModel();
        Map<Object, Map<Object, Object>> changes = new HashMap<Object, Map<Object, Object>>();
        for (Object edge : edges)
        {
            CellView source = m_Cache.getMapping(model.getSource(edge), false);
            CellView target = m_Cache.getMapping(model.getTarget(edge), false);
            if (!(source instanceof PortView) || !(target instanceof PortView))
                continue;
            List<Point2D> points = routeEdge((PortView) source, (PortView) target, obstacles);
            if (points == null)
                continue;
            Map<Object, Object> attributes = new AttributeMap();
            GraphConstants.setPoints(attributes, points);
            changes.put(edge, attributes);
        }
        if (!changes.isEmpty())
            m_Cache.edit(changes);
    }

    /** The bounds, with clearance, of the leaf nodes that connections must go round. */
    private List<Rectangle2D> collectObstacles()
    {
        List<Rectangle2D> obstacles = new ArrayList<Rectangle2D>();
        for (CellView view : m_Cache.getCellViews())
        {
            if (!(view instanceof VertexView) || !view.isLeaf())
                continue;
            if (view instanceof VertexViewWithLayoutConstraints
                    && !((VertexViewWithLayoutConstraints) view).isToBeAvoidedInLayout())
                continue;
            if (!m_Cache.isVisible(view.getCell()))
                continue;
            Rectangle2D bounds = view.getBounds();
            if (bounds != null)
                obstacles.add(bounds.getBounds2D());
        }
        return obstacles;
    }

    private List<Point2D> routeEdge(PortView sourcePort, PortView targetPort, List<Rectangle2D> obstacles)
    {
        Point2D source = sourcePort.getLocation();
        Point2D target = targetPort.getLocation();
        if (source == null || target == null)
            return null;
        PortViewWithLayoutConstraints.PortExitSide sourceSide = sideOf(sourcePort);
        PortViewWithLayoutConstraints.PortExitSide targetSide = sideOf(targetPort);
        Point2D s = new Point2D.Double(source.getX() + sourceSide.getDx() * STUB,
                source.getY() + sourceSide.getDy() * STUB);
        Point2D t = new Point2D.Double(target.getX() + targetSide.getDx() * STUB,
                target.getY() + targetSide.getDy() * STUB);

        List<List<Point2D>> candidates = new ArrayList<List<Point2D>>();
        // one bend
        candidates.add(path(s, new Point2D.Double(t.getX(), s.getY()), t));
        candidates.add(path(s, new Point2D.Double(s.getX(), t.getY()), t));
        // two bends, through the midway lines and along the nodes' edges
        List<Double> xs = new ArrayList<Double>();
        List<Double> ys = new ArrayList<Double>();
        xs.add((s.getX() + t.getX()) / 2);
        ys.add((s.getY() + t.getY()) / 2);
        for (Rectangle2D r : obstacles)
        {
            xs.add(r.getMinX() - MARGIN);
            xs.add(r.getMaxX() + MARGIN);
            ys.add(r.getMinY() - MARGIN);
            ys.add(r.getMaxY() + MARGIN);
        }
        for (double x : xs)
            candidates.add(path(s, new Point2D.Double(x, s.getY()), new Point2D.Double(x, t.getY()), t));
        for (double y : ys)
            candidates.add(path(s, new Point2D.Double(s.getX(), y), new Point2D.Double(t.getX(), y), t));

        List<Point2D> best = null;
        double bestCost = Double.MAX_VALUE;
        for (List<Point2D> candidate : candidates)
        {
            List<Point2D> full = new ArrayList<Point2D>();
            full.add(source);
            full.addAll(candidate);
            full.add(target);
            full = simplify(full);
            double cost = cost(full, obstacles);
            if (cost < bestCost)
            {
                bestCost = cost;
                best = full;
            }
        }
        return best;
    }

    private static PortViewWithLayoutConstraints.PortExitSide sideOf(PortView port)
    {
        if (port instanceof PortViewWithLayoutConstraints)
        {
            PortViewWithLayoutConstraints.PortExitSide side = ((PortViewWithLayoutConstraints) port).getSide();
            if (side != null)
                return side;
        }
        return PortViewWithLayoutConstraints.PortExitSide.EAST;
    }

    private static List<Point2D> path(Point2D... points)
    {
        List<Point2D> result = new ArrayList<Point2D>(points.length);
        for (Point2D p : points)
            result.add(p);
        return result;
    }

    /** Drops repeated points and the middle points of straight runs. */
    private static List<Point2D> simplify(List<Point2D> points)
    {
        List<Point2D> result = new ArrayList<Point2D>();
        for (Point2D p : points)
        {
            if (!result.isEmpty() && result.get(result.size() - 1).distance(p) < 0.5)
                continue;
            if (result.size() >= 2)
            {
                Point2D a = result.get(result.size() - 2);
                Point2D b = result.get(result.size() - 1);
                boolean straight = (Math.abs(a.getX() - b.getX()) < 0.5 && Math.abs(b.getX() - p.getX()) < 0.5)
                        || (Math.abs(a.getY() - b.getY()) < 0.5 && Math.abs(b.getY() - p.getY()) < 0.5);
                // a middle point of a straight run is dropped unless the run turns back on itself
                if (straight && (b.getX() - a.getX()) * (p.getX() - b.getX()) >= 0
                        && (b.getY() - a.getY()) * (p.getY() - b.getY()) >= 0)
                    result.remove(result.size() - 1);
            }
            result.add(p);
        }
        return result;
    }

    /**
     * Crossings of nodes, then length and bends.
     */
    private static double cost(List<Point2D> points, List<Rectangle2D> obstacles)
    {
        double length = 0;
        int crossings = 0;
        int last = points.size() - 1;
        for (int i = 0; i < last; i++)
        {
            Point2D a = points.get(i);
            Point2D b = points.get(i + 1);
            length += a.distance(b);
            Line2D segment = new Line2D.Double(a, b);
            for (Rectangle2D r : obstacles)
            {
                // shrunk a little, so that segments starting on a node's edge at a port do not count
                Rectangle2D inner = new Rectangle2D.Double(r.getX() + 2, r.getY() + 2, Math.max(0, r.getWidth() - 4),
                        Math.max(0, r.getHeight() - 4));
                if (segment.intersects(inner))
                    crossings++;
            }
        }
        return crossings * CROSSING_COST + length + Math.max(0, points.size() - 2) * BEND_COST;
    }
}
