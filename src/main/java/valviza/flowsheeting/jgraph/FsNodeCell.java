package valviza.flowsheeting.jgraph;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FlowsheetUtilities;
import valviza.flowsheeting.FsConnectable;
import valviza.flowsheeting.FsElementCell;
import valviza.flowsheeting.FsGroup;
import valviza.flowsheeting.FsLabel;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsPin;
import valviza.flowsheeting.FsPort;
import valviza.util.Debug;

/**
 * A {@code FsNodeCell} represents an {@link FsNode} in a {@link org.jgraph.JGraph}, containing the appropriate structure
 * to also represent any {@link FsConnectable FsConnectables} contained by the {@code FsNode}.
 *
 */
public class FsNodeCell extends DefaultGraphCell implements FsElementCell
{
	/**
	 * Comparator used to order ports around the unit.
	 */
	private Comparator<String> m_PortComparator =
			new Comparator<String>()
			{
				// Orders ports by angle, descending, with the angle shifted by 45 degrees. Ties
				// fall back to distance from the origin (farthest first), then case-insensitive
				// name. A TreeSet built on this comparator drops any two ports that compare equal
				// on all three.
				@Override public int compare(final String port1Name, final String port2Name)
				{
					// get the ports
					FsPort port1 = FsConnectable.class.cast(getFsNode()).getPort(port1Name);
					// Names arrive as the upper-cased keys of m_PinLocationMap, so this lookup
					// uses the upper-cased form.
					FsPort port2 = FsConnectable.class.cast(getFsNode()).getPort(port2Name);

					// calculate the theta position for each in degrees, rotated by 45 degrees to handle quadrant issues
					double theta1 = Math.toDegrees(Math.PI/4.0d + FlowsheetUtilities.getNormalisedPolarTheta(port1.getOffset()));
					double theta2 = Math.toDegrees(Math.PI/4.0d + FlowsheetUtilities.getNormalisedPolarTheta(port2.getOffset()));

					// normalise around 0
					theta1 = theta1 < -180 ? 360 + theta1 : theta1;
					// Folds one wrap back into [-180, 180]; for example 200 becomes -160 and -190
					// becomes 170.
					theta1 = theta1 > 180 ? -360 + theta1 : theta1;
					theta2 = theta2 < -180 ? 360 + theta2 : theta2;
					theta2 = theta2 > 180 ? -360 + theta2 : theta2;

					// Angles within 0.00001 degrees of each other count as equal, so rounding
					// noise falls through to the distance test.
					if (Math.abs(theta1 - theta2) > 0.00001d && Double.compare(theta2, theta1) != 0)
						return Double.compare(theta2, theta1);

					// same angle: use the origin distance instead - farthest first
					if (Double.compare(-port1.getOffset().distanceSq(0, 0), -port2.getOffset().distanceSq(0, 0)) != 0)
						return Double.compare(-port1.getOffset().distanceSq(0, 0), -port2.getOffset().distanceSq(0, 0));

					// fall back to the port names
					return String.CASE_INSENSITIVE_ORDER.compare(port1Name, port2Name);
				}
			};

	/**
	 * Spacing in px between ports.
	 */
	private static final int SPACING = 9;

	/**
	 * Amount that the increment between port and adjacent 'slots' is divided by.
	 */
	private static final int SPACING_DIVISOR_INC = 4;

	/**
	 * Map of upper-cased port names to a sorted map of the pins on that port and their cells.
	 */
	private Map<String,Map<FsPin,FsPortPinCell>> m_PinLocationMap = new TreeMap<>();

	/**
	 * Bounds of the ports, as computed by the last port position update.
	 */
	private Rectangle2D m_PortBounds;

	/**
	 * Constructor, requiring a node and a flowsheet to initialise.
	 * @param g				the node represented by this cell
	 * @param f				the flowsheet containing the node represented by this cell
	 */
	public FsNodeCell(final FsNode g, final Flowsheet f)
	{
		// Ports are set up and positioned during construction. The change map below is local and
		// is never applied, so only m_PortBounds keeps the result.
		super(g);

		// set up the ports for this node, if applicable
		setupPorts(f);
		// Temporary attr map
		Map<Object, Map<String, AffineTransform>> attrChanges = new HashMap<>();
		// recompute the ports
		recomputePortPositions(attrChanges);

	}

	public FsNode getFsNode()
	{
		// The cast cannot fail, because setUserObject rejects anything that is not an FsNode.
		return getUserObject();
	}

	@Override public FsNode getUserObject()
	{
		return (FsNode) super.getUserObject();
	}

	@Override public void setUserObject(final Object userObject)
	{
		// Keeps the user object an FsNode, which getUserObject and every getFsNode caller depend
		// on.
		if (!(userObject instanceof FsNode))
			throw new IllegalArgumentException();
		super.setUserObject(userObject);
	}

	/**
	 * @return a collection of {@link FsPortPinCell FsPortPinCells} for this cell
	 */
	public Collection<FsPortPinCell> getPortPinCells()
	{
		// Cells come out grouped by port, in upper-cased port name order, then in pin order within
		// each port.
		List<FsPortPinCell> results = new ArrayList<>();
		for (Map<FsPin,FsPortPinCell> pins : m_PinLocationMap.values())
			results.addAll(pins.values());
		return results;
	}

	/**
	 * Add the ports to this node, refreshing ports and updating the cell as appropriate.
	 * @param f			the flowsheet to which the node that this cell represents belongs
	 */
	private void setupPorts(final Flowsheet f)
	{
		// only connectable nodes have ports
		if (isConnectionCell())
			for (FsPort port : FsConnectable.class.cast(getFsNode()).getPorts())
				addPort(f, port);
	}

	/**
	 * Add a new port with the given name.  It is assumed that it does not already exist, as otherwise nasty
	 * behaviours are likely to occur (it will clobber an existing port).
	 * @param f			the flowsheet to which the node that this cell represents belongs
	 * @param port		the port object to add
	 */
	private void addPort(final Flowsheet f, final FsPort port)
	{
		// add this port to the map
		m_PinLocationMap.put(port.getName().toUpperCase(), new TreeMap<>());
		// Temporary attr map
		Map<Object, Map<String, AffineTransform>> attrChanges = new HashMap<>();

		// add the pins
		for (FsPin pin : FsConnectable.class.cast(getUserObject()).getPins(port))
		{
			// Each pin added repositions every pin. The accumulated map, including entries from
			// earlier pins, is reapplied after each one.
			addPortPin(attrChanges, f, port.getName(), pin);
			// Apply the new attributes
			for (Object attrCell : attrChanges.keySet())
				FsPortPinCell.class.cast(attrCell).getAttributes().applyMap(Map.class.cast(attrChanges.get(attrCell)));
		}
	}

	/**
	 * Add the cell for a pin on a port.  If the pin has already been added, a warning is issued and the existing
	 * cell is returned.  After having added the pin, the cell's port positions are recomputed.
	 * @param attrChanges a map of {@link FsPortPinCell port pin cell} to maps of attributes representing the changed
	 * 					  attributes
	 * @param f			the flowsheet to which the node that this cell represents belongs
	 * @param portName	the name of the port to add the pin to
	 * @param pin		the pin to add
	 * @return the added {@link FsPortPinCell port pin cell}
	 */
	public FsPortPinCell addPortPin(Map<Object, Map<String, AffineTransform>> attrChanges,
									final Flowsheet f, final String portName, final FsPin pin)
	{
		// Port names are matched case-insensitively, because keys are always stored upper-cased.
		Map<FsPin,FsPortPinCell> portPins = m_PinLocationMap.get(portName.toUpperCase());

		// A port not yet known is created on demand, so pins can be added before addPort has run
		// for it.
		if (portPins == null)
		{
			portPins = new TreeMap<>();
			m_PinLocationMap.put(portName.toUpperCase(), portPins);
		}

		// pin already exists?  bad
		if (portPins.containsKey(pin))
		{
			Debug.warn("Attempt to add existing port pin: " + portName.toUpperCase() + " , " + getPinText(pin), true);
			return portPins.get(pin);
		}

		// Constructing the cell also attaches it as a child of this node cell.
		FsPortPinCell cell = new FsPortPinCell(this, portName.toUpperCase(), pin);

		Map<String,AffineTransform> attrs = new HashMap<>();

		// The colour is looked up through the new cell, so the cell must exist before these
		// attributes are built.
		GraphConstants.setAbsolute(attrs, true);
		GraphConstants.setForeground(attrs, cell.getPortColour(f));

		// register the pin cell under its port
		portPins.put(pin, cell);

		// The pin must be registered first so that it is included in the layout. A new cell has no
		// offset yet, so recomputing always leaves an entry for it, which the next line relies on.
		recomputePortPositions(attrChanges);
		// Absolute placement and colour are merged into the offset entry that the recompute
		// created.
		attrChanges.get(cell).putAll(attrs);

		return cell;
	}

	/**
	 * Remove the cell for a pin on a port.  After having removed the pin, the cell's port positions are recomputed.
	 * @param attrChanges a map of {@link FsPortPinCell port pin cell} to maps of attributes representing the changed
	 * 					  attributes
	 * @param portName	the name of the port to remove the pin from
	 * @param pin		the pin to remove.  <em>Must</em> already exist under the given port name
	 * @return the removed {@link FsPortPinCell port pin cell}
	 */
	public FsPortPinCell removePortPin(Map<Object, Map<String, AffineTransform>> attrChanges,
									   final String portName, final FsPin pin)
	{
		// Returns null, with a warning, for an unknown port or an unknown pin. Nothing is
		// recomputed in either case.
		Map<FsPin,FsPortPinCell> portPins = m_PinLocationMap.get(portName.toUpperCase());
		// port does not exist?  bad
		if (portPins == null)
		{
			Debug.warn("Attempt to remove a pin from an unknown port: " + portName + " " + getPinText(pin), true);
			return null;
		}

		FsPortPinCell pinCell = portPins.remove(pin);
		if (pinCell == null)
		{
			Debug.warn("Attempt to remove an unknown pin: " + portName + " " + getPinText(pin), true);
		}
		else
		{
			// Detaches the pin cell from this node's children as well as from the pin map.
			remove(pinCell);
			// recompute port positions if the pin was found
			recomputePortPositions(attrChanges);
		}

		return pinCell;
	}

	/**
	 * Fetch a {@link FsPortPinCell} for the given port and pin, or {@code null}
	 * if no such cell exists.
	 * @param portName the name of the port for which to get the cell
	 * @param pin	the pin for which to get the cell
	 * @return		the cell representing the port/pin combination; or {@code null} if no such cell exists
	 */
	public FsPortPinCell getPortPin(final String portName, final FsPin pin)
	{
		// Returns null for either an unknown port or an unknown pin on a known port.
		Map<FsPin, FsPortPinCell> pins = m_PinLocationMap.get(portName.toUpperCase());
		if (pins == null)
		{
			return null;
		}
		return pins.get(pin);
	}

	/**
	 * @return the bounds of the port
	 */
	public Rectangle2D getPortBounds()
	{
		return m_PortBounds;
	}

	/**
	 * Recompute the port positions
	 * @param attrChanges a map of {@link FsPortPinCell port pin cell} to maps of attributes representing the changed
	 * 					  attributes
	 */
	public void recomputePortPositions(Map<Object, Map<String, AffineTransform>> attrChanges)
	{
		// port positions are not computed for groups
		if (isGroupCell())
			return;

		FlowsheetUtilities.PortSide cDir = null;
		double minX = 0, minY = 0;
		// Accumulates the extent of all pin offsets for m_PortBounds.
		double xMin = Double.MAX_VALUE, xMax = Double.MIN_VALUE, yMin = Double.MAX_VALUE, yMax = Double.MIN_VALUE;

		// bounds of the node - needed for finding the port placement position
		AffineTransform trans = getFsNode().getTransform();
		// Pin offsets are expressed relative to the top-left of this transformed unit area.
		Rectangle2D bounds = trans.createTransformedShape(FsNode.UNIT_AREA).getBounds2D();

		// get the ports and sort them by their position around the node
		SortedSet<String> antiPorts = new TreeSet<>(m_PortComparator);
		// Ports are walked in angle order so that neighbouring ports on the same side are laid out
		// one after another.
		antiPorts.addAll(m_PinLocationMap.keySet());

		// Consecutive ports on the same side share a running position, so their pins do not
		// overlap. Moving to a new side restarts at that port's own first-pin position.
		for (String portName : antiPorts)
		{
			Map<FsPin,FsPortPinCell> portPins = m_PinLocationMap.get(portName.toUpperCase());
			Point2D.Float portOffset = FsConnectable.class.cast(getFsNode()).getPort(portName).getOffset();
			Point2D portPoint = new Point2D.Float(FsNode.UNIT_AREA.x + portOffset.x*FsNode.UNIT_AREA.width,
												  FsNode.UNIT_AREA.y + portOffset.y*FsNode.UNIT_AREA.height);

			// jgraph's view orientation starts (0,0) at top-left - we need to alter our inital port offset
			// to deal with this
			Point2D initialPinOffset = getInitialPinPosition(portOffset, FsNode.UNIT_AREA);
			// The first pin sits on the node edge nearest the port, and is then mapped through the
			// node transform.
			Point2D initialPinOffsetT = new Point2D.Double();
			Point2D portPointT = new Point2D.Double();
			trans.transform(initialPinOffset, initialPinOffsetT);
			trans.transform(portPoint, portPointT);

			// deal with any direction changes of ports too
			FlowsheetUtilities.PortSide workingDir = FlowsheetUtilities.getDirection(portOffset);
			// Step to the next pin: 9 px along the side, in the transformed direction.
			Point2D pinDelta = computePinDelta(trans, workingDir);

			// if we switch directions, reset counter to the initial address
			if (workingDir != cDir)
			{
				minX = initialPinOffsetT.getX();
				minY = initialPinOffsetT.getY();
				cDir = workingDir;
			}
			else
			{
				// find a new position for this pin if need be
				Point2D nonOverlapPinPos = getNonOverlappingPinPosition(minX, minY, initialPinOffsetT, pinDelta);
				// Here minX and minY hold the slot just after the previous port's last pin, so
				// this port's first pin is pushed past it when needed.
				minX = nonOverlapPinPos.getX();
				minY = nonOverlapPinPos.getY();
			}

			// process the pins in the port
			for (FsPortPinCell cell : portPins.values())
			{
				// Offsets are relative to the node's transformed bounds, not absolute graph
				// coordinates.
				Point2D pinPosition = new Point2D.Double(minX - bounds.getMinX(),
													 	 minY - bounds.getMinY());
				xMin = Math.min(xMin, pinPosition.getX());
				yMin = Math.min(yMin, pinPosition.getY());
				xMax = Math.max(xMax, pinPosition.getX());
				yMax = Math.max(yMax, pinPosition.getY());

				// if this point has changed, update the offset
				if (cell.getAttributes() == null ||
					GraphConstants.getOffset(cell.getAttributes()) == null ||
					!GraphConstants.getOffset(cell.getAttributes()).equals(pinPosition))
				{
					// Only changed offsets are recorded, which keeps unchanged pins out of the
					// edit.
					Map<String,AffineTransform> attrs = new HashMap<>();
					GraphConstants.setOffset(attrs, pinPosition);
					// Put replaces any attributes already collected for this cell in the map.
					attrChanges.put(cell, attrs);
				}

				// Advances to the next pin slot: 9 px per pin.
				minX += pinDelta.getX();
				minY += pinDelta.getY();
			}
		}

		m_PortBounds = new Rectangle2D.Double(xMin, yMin, xMax - xMin, yMax - yMin);
	}

	public boolean isGroupCell()
	{
		return getFsNode() instanceof FsGroup;
	}

	public boolean isConnectionCell()
	{
		return getFsNode() instanceof FsConnectable;
	}

	/**
	 * Get the initial position of the first pin in a port, utilising the port offset and the orientation of the axes.
	 * @param offset		the offset of the port
	 * @param area the area sampled for port positions, unrotated and without skews
	 *
	 * @return the initial pin offset proportional to the view and in terms of its orientation
	 */
	private Point2D getInitialPinPosition(final Point2D.Float offset, final Rectangle area)
	{
		// Projects the port offset onto the side it faces. For a NORTH port with area x 0, width
		// 100 and offset x 0.25, the pin sits at (25, area.y).
		switch (FlowsheetUtilities.getDirection(offset))
		{
			case NORTH:
				// top
				return new Point2D.Float(area.x + offset.x*area.width, area.y);
			case EAST:
				// right
				return new Point2D.Float(area.x + area.width, area.y + offset.y*area.height);
			case SOUTH:
				// bottom
				return new Point2D.Float(area.x + offset.x*area.width, area.y + area.height);
			case WEST:
				// left
				return new Point2D.Float(area.x, area.y + offset.y*area.height);
			// A direction outside the four sides yields null.
			default:
				return null;
		}
	}

	/**
	 * Compute the delta movement for subsequent pins in a port based on the direction of the port, the
	 * spacing amount, and the orientation of the view.
	 * @param graphicTrans	the view's affine transform.
	 * @param pSide		    the side of the port, specifying which direction
	 *
	 * @return a {@link Point2D.Double} representing the delta for the next pin in the port
	 */
	private Point2D computePinDelta(AffineTransform graphicTrans, FlowsheetUtilities.PortSide pSide)
	{
		// The unit step per side is +x for NORTH, +y for EAST, -x for SOUTH and -y for WEST,
		// before the transform and the sign flip below.
		Point2D initialPoint = new Point2D.Float(0.0f, 0.0f), secondaryPoint = null;
		switch (pSide)
		{
			case NORTH:
				// top
				secondaryPoint = new Point2D.Float(SPACING, 0.0f);
				break;
			case EAST:
				// right
				secondaryPoint = new Point2D.Float(0.0f, SPACING);
				break;
			case SOUTH:
				// bottom
				secondaryPoint = new Point2D.Float(-SPACING, 0.0f);
				break;
			case WEST:
				// left
				secondaryPoint = new Point2D.Float(0.0f, -SPACING);
				break;
			default:
				// do nothing
				break;
		}

		// Both points are transformed, so translation cancels in the difference and only rotation,
		// scale and shear remain.
		Point2D ipT = new Point2D.Double(), spT = new Point2D.Double();
		graphicTrans.transform(initialPoint, ipT);
		graphicTrans.transform(secondaryPoint, spT);

		// move the distance between initial and secondary now to adjust for the view orientation
		double idy = ipT.getY() - spT.getY();
		// The difference is taken as initial minus secondary, which reverses the step. Under an
		// identity transform a NORTH port steps (-9, 0).
		double idx = ipT.getX() - spT.getX();
		// scale the transformed delta back to the spacing length
		double sf = SPACING/Math.sqrt(idy*idy+idx*idx);

		// The result is always SPACING long, whatever the scale. A scale of 2 transforms the step
		// to length 18, so sf is 0.5 and the result is back to 9.
		return new Point2D.Double(idx*sf, idy*sf);
	}

	/**
	 * Get a non-overlapping position for the pin given its unrotated initial position and the current direction of
	 * the port pins are travelling along.
	 * @param minX			the minimum X coordinate with which to compare
	 * @param minY			the minimum Y coordinate with which to compare
	 * @param initialPinOffset	the initial position of the pin to be tested, rotated and adjusted for view orientation
	 * @param pinDelta      the current delta calculated for this port
	 *
	 * @return a point corresponding to the position at which to place the pin to avoid overlap
	 */
	private Point2D getNonOverlappingPinPosition(double minX, double minY,
												 Point2D initialPinOffset, Point2D pinDelta)
	{
		// The passed point is moved in place and returned.
		Point2D goodPosition = initialPinOffset;

		// The threshold is the free slot plus a quarter step (9 / 4 = 2.25 px).
		minX += (pinDelta.getX()/(double)SPACING_DIVISOR_INC);
		minY += (pinDelta.getY()/(double)SPACING_DIVISOR_INC);

		// Only the dominant axis of the step is tested. Example: step (-9, 0), minX 50 gives a
		// threshold of 47.75, and an initial x of 60 steps down in 2.25 px increments to 46.5.
		if (Math.abs(pinDelta.getX()) > Math.abs(pinDelta.getY()))
		{
			// pin travelling left
			if (pinDelta.getX() < 0)
				while (goodPosition.getX() > minX)
					goodPosition.setLocation(goodPosition.getX() + (pinDelta.getX()/(double)SPACING_DIVISOR_INC),
											 goodPosition.getY() + (pinDelta.getY()/(double)SPACING_DIVISOR_INC));
			else
				// pin travelling right
				while (goodPosition.getX() < minX)
					goodPosition.setLocation(goodPosition.getX() + (pinDelta.getX()/(double)SPACING_DIVISOR_INC),
											 goodPosition.getY() + (pinDelta.getY()/(double)SPACING_DIVISOR_INC));
		}
		else
		{
			// pin travelling up
			if (pinDelta.getY() < 0)
				while (goodPosition.getY() > minY)
					goodPosition.setLocation(goodPosition.getX() + (pinDelta.getX()/(double)SPACING_DIVISOR_INC),
											 goodPosition.getY() + (pinDelta.getY()/(double)SPACING_DIVISOR_INC));
			else while (goodPosition.getY() < minY)
				// pin travelling down
				goodPosition.setLocation(goodPosition.getX() + (pinDelta.getX()/(double)SPACING_DIVISOR_INC),
										 goodPosition.getY() + (pinDelta.getY()/(double)SPACING_DIVISOR_INC));
		}
		// A position already past the threshold is returned unchanged.
		return goodPosition;
	}

	/**
	 * Plain text describing a pin: the node's name label followed by the pin in brackets.
	 */
	private String getPinText(FsPin pin)
	{
		StringBuilder builder = new StringBuilder();
		// Only the first label tagged "name" is used. With no such label, the text is just the
		// bracketed pin.
		for (FsLabel label : getFsNode().getLabels())
			if (label.getTag().equals("name"))
			{
				if (builder.length() > 0)
					builder.append(".");
				builder.append(label.getLabelText());
				break;
			}

		if (pin != null)
		{
			builder.append("(");
			builder.append(pin);
			builder.append(")");
		}

		return builder.toString();
	}

	@Override
	public FsNode getFsElement()
	{
		return getFsNode();
	}

	/**
	 * Bounds and transform are recorded first. Pin offsets are then recomputed from the node's
	 * current transform, not from trans.
	 */
	@Override
	public void getNewChangedTransformAttributes(Map attrs, AffineTransform trans)
	{
		// Get the affine transform and add the node, set bounds, transform
		JGraphUtilities.addUnitBoundsChangeToAttributes(this, attrs, trans);
		// if the bounds have changed, we need to recompute the port positions for this node
		recomputePortPositions(attrs);

	}

	@Override
	public List<FsElementCell> getChildren()
	{
		// Narrows the return type only; the children are those attached through add.
		return super.getChildren();
	}
}
