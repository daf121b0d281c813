/*
 * Wraps an FsConnection as a JGraph edge whose source and target are FsPortPinCell ports, and
 * judges whether the drawn line meets its pins orthogonally. A pin's location is its parent cell's
 * bounds origin plus the pin's offset attribute. isEdgeOrthogonallyIntact compares the two pin
 * locations with the bend points next to each end of the edge's point list and checks that each
 * end leaves outward from its pin's side. setUserObject admits only FsConnection objects, and
 * transform changes are ignored.
 */
package valviza.flowsheeting.jgraph;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

import valviza.flowsheeting.FlowsheetUtilities.PortSide;
import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElementCell;
import valviza.util.ErrorService;

/**
 * JGraph <code>Cell</code> that wraps an <code>{@link FsConnection}</code>.
 */
@SuppressWarnings("serial")
public class FsConnectionCell extends DefaultEdge implements FsElementCell 
{
	/**
	 * Largest coordinate difference still counted as aligned; for example, pins at (10,5) and
	 * (40,5.8) differ by 0.8 in y, so they count as horizontal.
	 */
	private static final double ORTHOGONAL_TOLERANCE = 1.0;
	

	// =========================================================================================================================
	// Constructors

	// -------------------------------------------------------------------------------------------------------------------------
	/**
	 * Constructor.
	 * 
	 * @param connection The <code>FsConnection</code> to wrap; must not be <code>null</code>.
	 */
	public FsConnectionCell(FsConnection connection)
	{
		super(connection);
	}

	// =========================================================================================================================
	// Methods

	// -------------------------------------------------------------------------------------------------------------------------
	public FsConnection getConnection()
	{
		return getUserObject();
	}

	// -------------------------------------------------------------------------------------------------------------------------
	@Override
	public FsConnection getFsElement()
	{
		return getConnection();
	}

	// -------------------------------------------------------------------------------------------------------------------------
	@Override
	public FsConnection getUserObject()
	{
		// The cast relies on the stored object being an FsConnection, which setUserObject
		// enforces.
		return (FsConnection)super.getUserObject(); 
	}

	// -------------------------------------------------------------------------------------------------------------------------
	@Override
	public void setUserObject(Object node)
	{
		// A null node also fails instanceof and is rejected.
		if (!(node instanceof FsConnection))
		{
			throw new IllegalArgumentException();
		}
		super.setUserObject(node);
	}

	// -------------------------------------------------------------------------------------------------------------------------
	@Override
	public String toString()
	{
		return getUserObject().toString();
	}

	// -------------------------------------------------------------------------------------------------------------------------
	/**
	 * Connections ignore transforms; the given map is left unchanged.
	 *  
	 * @param map result map.  
	 * @param transitionTransform the new transform.  
	 */
	@Override
	public void getNewChangedTransformAttributes(Map map, AffineTransform transitionTransform)
	{		
	}
	
	//check that the line that represents the edge is orthogonal (horizontal or vertical).
	public boolean isEdgeOrthogonallyIntact() {
		// Both ends must be connected, because the pin lookups below cast source and target to
		// FsPortPinCell.
		ErrorService.errorIfFalse(getTarget() != null && getSource() != null);
		List<Point2D> lineSegments = GraphConstants.getPoints(getAttributes());
		// With no point list, or a single point, there is no line to judge, so it is not intact.
		if(lineSegments == null || lineSegments.size()<2)
			return false;
		// A two-point line has no bends, so only the alignment of the two pins matters.
		if(lineSegments.size() < 3)
			return isEdgeHorizontalOrVertical();
		
		Point2D sourcePinLocation = getSourcePinLocation();
		Point2D targetPinLocation = getTargetPinLocation();
		
		//Get the points in the line that correspond to source and target pins
		Point2D srcPoint = lineSegments.get(1);
		// With points [p0,p1,p2,p3], srcPoint is p1 and tgtPoint is p2; with three points both are
		// the same middle bend.
		Point2D tgtPoint = lineSegments.get(lineSegments.size()-2);
	
		//Compare the ends of the segments to make sure they are orthogonal
		if(arePointsOrthogonalWithinTollerance(targetPinLocation, tgtPoint)
				&& arePointsOrthogonalWithinTollerance(sourcePinLocation, srcPoint))
			return isSegmentSideCorrect(tgtPoint, targetPinLocation, getTargetSide())
				&& isSegmentSideCorrect(srcPoint, sourcePinLocation, getSourceSide());
		// At least one end segment is neither horizontal nor vertical within tolerance.
		return false;
	}

	public Point2D getSourcePinLocation() {
		ErrorService.errorIfFalse(getTarget() != null && getSource() != null);
		return getPinLocation(getSourcePinCell() );
	}
	
	public Point2D getTargetPinLocation() {
		ErrorService.errorIfFalse(getTarget() != null && getSource() != null);
		return getPinLocation(getTargetPinCell());
	}
		
	/**
	 * For example, a parent at (100,50) with pin offset (20,0) gives a pin location of (120,50).
	 */
	private Point2D getPinLocation(FsPortPinCell pinCell) {
		Rectangle2D parentBounds = getParentCellBounds(pinCell);
		Point2D offset = getPinOffset(pinCell);
		return new Point2D.Double(parentBounds.getX()+offset.getX(), parentBounds.getY()+offset.getY());
	}

	private Point2D getPinOffset(FsPortPinCell pinCell) {
		return GraphConstants.getOffset(pinCell.getAttributes());
	}

	private PortSide getSourceSide() {
		return getPinSide(getSourcePinCell());
	}
	private PortSide getTargetSide() {
		return getPinSide(getTargetPinCell());
	}
	
	private PortSide getPinSide(FsPortPinCell pinCell) {
		return pinCell.getSide();
	}
	
	private Rectangle2D getParentCellBounds(FsPortPinCell pinCell) {
		return GraphConstants.getBounds(DefaultGraphCell.class.cast(pinCell .getParent()).getAttributes());
	}

	//Check that the line segment leaves the pin outwards from the pin's side
	private boolean isSegmentSideCorrect(Point2D lineSegPoint, Point2D pinPoint, PortSide pinSide) {
		// EAST needs the point at least one tolerance right of the pin and WEST at least one
		// tolerance left. NORTH accepts y up to pin y plus the tolerance, and SOUTH accepts y down
		// to pin y minus it.
		switch (pinSide) {
		case EAST:
			// For a pin at x=120, a point at x=121 passes, while one at x=120.5 fails.
			return !(lineSegPoint.getX()- ORTHOGONAL_TOLERANCE < pinPoint.getX());
		case WEST:
			return !(lineSegPoint.getX() + ORTHOGONAL_TOLERANCE> pinPoint.getX());
		case NORTH:
			// For a pin at y=50, a point at y=50.8 passes, while one at y=52 fails.
			return !(lineSegPoint.getY() - ORTHOGONAL_TOLERANCE > pinPoint.getY());
		case SOUTH:
			return !(lineSegPoint.getY() + ORTHOGONAL_TOLERANCE< pinPoint.getY());
		default:
			break;
		}
		// Any side value other than the four handled cases ends up here.
		throw new IllegalArgumentException();
	}
	public boolean isEdgeHorizontalOrVertical() {
		ErrorService.errorIfFalse(getTarget() != null && getSource() != null);
		// Only the pin locations are compared; the edge's own points are ignored.
		return arePointsOrthogonalWithinTollerance(getSourcePinLocation(), getTargetPinLocation());
	}
	
	public boolean arePointsOrthogonalWithinTollerance(Point2D sourcePosition, Point2D targetPosition) {
		// True when either axis is within tolerance; for example, (10,5) and (10.9,80) differ by
		// 0.9 in x, so they count as vertical.
		return Math.abs(targetPosition.getX()-sourcePosition.getX()) <= ORTHOGONAL_TOLERANCE
				|| Math.abs(targetPosition.getY()-sourcePosition.getY()) <= ORTHOGONAL_TOLERANCE;
	}

	public FsPortPinCell getSourcePinCell() {
		// Class.cast throws ClassCastException if the source is not a pin cell, and returns null
		// when there is no source.
		return FsPortPinCell.class.cast(getSource());
	}

	public FsPortPinCell getTargetPinCell() {
		return FsPortPinCell.class.cast(getTarget());
	}

}
