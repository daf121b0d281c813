package valviza.flowsheeting.jgraph;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

import valviza.flowsheeting.FsElementCell;
import valviza.flowsheeting.FsNode;

/**
 * Provides various utilities for working with flowsheet cells in JGraph.
 */
public class JGraphUtilities
{
	/**
	 * Get the bounds for the entire graph.
	 * @param graph		the graph for which to get the total bounds
	 *
	 * @return the bounds of the visible cells of the graph
	 */
	public static Rectangle2D getGraphBounds(final JGraph graph)
	{
		// Every view is refreshed first so that the bounds reflect current attributes. Only
		// visible cells are counted.
		GraphLayoutCache glc = graph.getGraphLayoutCache();
		for (CellView view : glc.getAllViews()) glc.update(view);
		Object[] cells = glc.getVisibleCells(glc.getCells(glc.getAllViews()));
		return graph.getCellBounds(cells);
	}

	/**
	 * Update an {@link FsElementCell}'s attributes stored in the given attribute map with the bounds from a given
	 * transform.
	 */
	public static void addUnitBoundsChangeToAttributes(FsElementCell cell, Map attrs, AffineTransform trans)
	{
		Map cellAttr;

		// An existing per-cell map is reused, so changes already collected for the cell are kept.
		if (attrs.containsKey(cell))
			cellAttr = Map.class.cast(attrs.get(cell));
		else
		{
			cellAttr = new HashMap();
			attrs.put(cell, cellAttr);
		}

		// Bounds are the bounding box of the unit area under the transform, and are stored
		// together with the transform itself.
		GraphConstants.setBounds(cellAttr, trans.createTransformedShape(FsNode.UNIT_AREA).getBounds2D());
		FsGraphConstants.setTransform(cellAttr, trans);
	}
}
