package valviza.flowsheeting.jgraph;

import com.google.common.base.Preconditions;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * Sorts dirty connections three ways: left alone, straightened, or handed to the cache's edge
 * layout.
 */
public class FsConnectionCellRouting {
	private final FsGraphLayoutCache m_FsCache;

	public FsConnectionCellRouting(FsGraphLayoutCache fsCache) {
		m_FsCache = Preconditions.checkNotNull(fsCache);
	}
	
	/**
	 * This method only handles Connections that are not orthogonally intact.
	 * If the connection's pins are horizontally or vertically aligned, the
	 * connection is replaced by a single straight segment between its pins.
	 * If connection is orthogonally intact, no changes will be made to the JGraph. In case
	 * of anything else JGraph layout will route the line.
	 * @param conns - cells to be routed
	 */
	void doLineRoutingOnDirtyConnections(Collection<FsConnectionCell> conns) {
		List<DefaultGraphCell> toRoute = new ArrayList<DefaultGraphCell>();
		Collection<FsConnectionCell> toAddSimpleSegment = new ArrayList<FsConnectionCell>();
		for (FsConnectionCell fsCell : conns) {
			// Intact connections are left untouched.
			if(!fsCell.isEdgeOrthogonallyIntact()){
				// Pins line up, so a single straight segment replaces any bends.
				if(fsCell.isEdgeHorizontalOrVertical()) {
					toAddSimpleSegment.add(fsCell);
				} else
					toRoute.add(fsCell);
			}
		}
		
		//Straighten the aligned connections
		if(!toAddSimpleSegment.isEmpty())
			addSimpleEdge(toAddSimpleSegment);
		
		// Empty batches skip the layout call.
		if(!toRoute.isEmpty())
			m_FsCache.layoutEdges(toRoute);
	}

	/**
	 * Sets the points of each given connection to a single straight segment
	 * from its source pin to its target pin.
	 * @param connectionCells - list of edges to add a simple segment
	 */
	private void addSimpleEdge(Collection<FsConnectionCell> connectionCells) {

		// All changes go into one cache edit, not one per connection.
		Map<FsConnectionCell, AttributeMap> attrChanges = new HashMap<FsConnectionCell, AttributeMap>();
		for (FsConnectionCell connectionCell : connectionCells) {
			AttributeMap attrs = new AttributeMap();
			// Exactly two points, from the source pin to the target pin.
			GraphConstants.setPoints(attrs, Arrays.asList(new Point2D[]{
					connectionCell.getSourcePinLocation(),
					connectionCell.getTargetPinLocation()}));
			attrChanges.put(connectionCell, attrs);
		}
		m_FsCache.edit(attrChanges);
	}

}
