package valviza.flowsheeting.jgraph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.ParentMap;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FlowsheetUtilities;
import valviza.flowsheeting.FsConnectable;
import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsElementCell;
import valviza.flowsheeting.FsElementDecorationEvent;
import valviza.flowsheeting.FsElementVisitor;
import valviza.flowsheeting.FsGroup;
import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsNodeChildChangeEvent;
import valviza.flowsheeting.FsNodeListener;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.flowsheeting.UndoableElementTransformEdit;
import valviza.flowsheeting.ZOrderComparator;
import valviza.flowsheeting.event.FlowsheetContentsEvent;
import valviza.flowsheeting.event.FlowsheetDefaultLayerEvent;
import valviza.flowsheeting.event.FlowsheetLabelEvent;
import valviza.flowsheeting.event.FlowsheetLayerEvent;
import valviza.flowsheeting.event.FlowsheetListener;
import valviza.flowsheeting.event.FlowsheetTitleEvent;
import valviza.flowsheeting.event.FlowsheetWritableEvent;
import valviza.flowsheeting.event.FsConnectableListener;
import valviza.flowsheeting.event.FsConnectionColourEvent;
import valviza.flowsheeting.event.FsConnectionListener;
import valviza.flowsheeting.event.FsConnectionSegmentEvent;
import valviza.flowsheeting.event.FsConnectionThicknessEvent;
import valviza.flowsheeting.event.FsConnectionValidityEvent;
import valviza.flowsheeting.event.FsElementListener;
import valviza.flowsheeting.event.FsElementTransformEvent;
import valviza.flowsheeting.event.FsNodeZOrderEvent;
import valviza.flowsheeting.event.FsPortPinEvent;
import valviza.flowsheeting.transaction.FsAbstractTransaction;
import valviza.gpromskit.flowsheeting.ValueTable;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.Pair;
import valviza.util.Problem;
import valviza.util.ProfilerLocator;
import valviza.util.TransformUtilities;
import valviza.util.gui.ColourUtilities;

/**
 * FsGraphController runs a GraphModel that wraps and
 * represents a Flowsheet.  It is composed using JGraph
 * - externally it provides a chunk of services that allows
 * the JGraph framework to act on Flowsheet nodes and the
 * Flowsheet itself.
 *
 */
public class FsGraphController
	implements GraphModelListener, FlowsheetListener, FsConnectableListener, FsElementListener,
			FsConnectionListener, FsNodeListener {
    private  static final int MARGIN = 20;
	/**
	 * Alternating dash and gap lengths, 9 on and 6 off, used for connections that carry a problem.
	 */
	private static final float[] PROBLEM_DASH_PATTERN = new float[] {9f, 6f};
	private static final String UPDATE_CONTENTS_PROFILING_STEP = "update topology contents";

	private final FsConnectionCellRouting m_ConnectionCellRouting;
    /**
     * The most negative node corner already applied by adjustToOrigin. Both parts are zero or
     * less.
     */
    private Point m_Offset = new Point();
	private FsGraphModel m_Model;
	private FsGraphLayoutCache m_FsCache;
	private HashMap<FsNode, FsNodeCell> m_NodeMapping; //points to the JGraph Cell which represents the node
                                                       //indexed by node.
	private HashMap<FsConnection, FsConnectionCell> m_ConnectionMapping;//points to the JGraph Cell which represents the connection
																		//indexed by connection.
	private HashMap<FsNode, Collection<FsLabelCell>> m_NodeLabelMapping;
	/**
	 * Elements whose change is being pushed across between the flowsheet and the graph right now.
	 * Every listener that finds its element here returns at once, so a change made on one side is
	 * not echoed back as a second change. Entries are always removed in a finally block, so an
	 * exception cannot leave an element muted.
	 */
	private Set<FsElement> m_Updating = new HashSet<FsElement>();
	/**
	 * Holds nodes and label elements. Connections are kept only in m_ConnectionMapping, so a
	 * transform change on a connection finds no cell here.
	 */
	private HashMap<FsElement, FsElementCell> m_ElementMapping = new HashMap<FsElement, FsElementCell>();
	private final LabelCellFactory m_LabelCellFactory;

	/**
	 * Constructor
	 * @param model model of the flowsheet.
	 * @param fsCache cache to keep track of changes to the graphic representation.  Note:  It's preference
	 * that a sub-class of the cache be created.
	 */
	public FsGraphController(FsGraphModel model, FsGraphLayoutCache fsCache) {
        this(model, fsCache, new LabelCellFactory(), new FsConnectionCellRouting(fsCache));
    }

	public FsGraphController(FsGraphModel model,
                             FsGraphLayoutCache fsCache,
                             LabelCellFactory cellFactory,
                             FsConnectionCellRouting cellRouter) {
		m_Model = model;
		m_FsCache = fsCache;
        m_ConnectionCellRouting = cellRouter;
        // The model listener is attached before the contents are built. The flowsheet listener is
        // attached last, so flowsheet events are handled only once the graph mirrors the
        // flowsheet.
        m_Model.addGraphModelListener(this);
		m_NodeMapping = new HashMap<>(); //TODO: numbers needed based on number of nodes.
		m_ConnectionMapping = new HashMap<>();
		m_NodeLabelMapping = new HashMap<>();
        m_LabelCellFactory = cellFactory;
        initContents(model.getFlowsheet());
		adjustToOrigin(model.getFlowsheet());
		model.getFlowsheet().addFlowsheetListener(this);
	}

	public void detach() {
		m_Model.getFlowsheet().removeFlowsheetListener(this);
		// The keys are copied first because unregistering removes entries from the map being
		// iterated.
		FsNode[] nodes = m_NodeMapping.keySet().toArray(new FsNode[0]);
		for (FsNode node : nodes) {
			unregisterNode(node);
		}
		FsConnection[] connections = m_ConnectionMapping.keySet().toArray(new FsConnection[0]);
		for (FsConnection connection : connections) {
			unregisterConnection(connection);
		}
	}

	/**
	 * Return the set of all FsNodes (excluding FsConnections).
	 * @return a Set of nodes.
	 */
	public Set<FsNode> getAllNodes() {
        // This is the live key set of the map, so it reflects later registrations, and removing
        // from it drops mappings.
        return m_NodeMapping.keySet();
    }

	/**
	 * Return associated cell/s for a flowsheet element collection.
	 *
	 * @param elements
	 * @return Collection of DefaultGraphCells which are associated with the parameter
	 */
	public List<DefaultGraphCell> getCells(Collection<? extends FsElement> elements) {
		ArrayList<DefaultGraphCell> result = new ArrayList<>();
		for (FsElement elem : elements) {
            if (elem instanceof FsNode) {
                DefaultGraphCell cell = getNodeCell(FsNode.class.cast(elem));
                if (cell == null) {
                    Debug.warn("No cell for node: " + elem);
                    continue;
                }
                result.add(cell);
            } else if (elem instanceof FsConnection) {
                FsConnectionCell connectionCell = getConnectionCell(FsConnection.class.cast(elem));
				if (connectionCell == null) {
					Debug.warn("No cell for node: " + elem);
					continue;
				}
				result.add(connectionCell);
			}
		}
		return result;
	}

	/**
	 * Get the cell's graphic representation.
	 * This should not be accessible and should be hidden by access points in
	 * the FsGraphController.
	 * @param cell cell to be converted to a view
	 * @return a graphical representation of the cell.
	 */
	//TODO: Can this be hidden?
	public CellView getView(FsNodeCell cell) {
		return m_FsCache.getMapping(cell, false);
	}

	/**
	 * External calls to the controller to change the points on
	 * cells.
	 * @param edge connection cell to be updated
	 * @param oldPoints points before the change
	 * @param newPoints points after the change
	 */
	private void handlePointsChange(FsConnectionCell edge, java.util.List<Point2D> oldPoints,
											   java.util.List<Point2D> newPoints) {
		if (m_Updating.contains(edge.getFsElement())) {
			return;
		}
        for (Point2D o : newPoints) {
            if (!(o instanceof Point2D)) Debug.warn("Found a non-Point2D in new line segments");
        }
        if (oldPoints != null) {
            for (Point2D o : oldPoints) {
                if (!(o instanceof Point2D)) Debug.warn("Found a non-Point2D in old line segments");
            }
        }

		if (!newPoints.equals(oldPoints)) {
			m_Updating.add(edge.getFsElement());
			try {
                edge.getConnection().setSegments(newPoints.toArray(new Point2D[newPoints.size()]));
            } finally {
                m_Updating.remove(edge.getFsElement());
			}
		}
	}

	/**
	 * Action to change the bounds of a node.  Firstly the transformation is stored within the node's
	 * transformation for undo purposes.  The ports on the node are then recomputed.  Finally label
	 * changes are accounted for to ensure that the label remains within the same quadrant position.
	 *
	 * The division of responsibility between the FsNodeCell and the FsGraphController is not clear
	 * and may need some attention.
	 *
	 * @param cell The fsElement cell to be encapsulated.
	 * @param evt the event that is thrown to cause modification
	 * @param oldBounds the nodes initial bounds.
	 * @param newBounds the nodes bounds after modification.
	 */
	private void handleBoundsChange(final FsElementCell cell, GraphModelEvent evt,
							   final Rectangle2D oldBounds,
							   final Rectangle2D newBounds) {
        //JGRAPH altering its ports means that our cells have "children" so we notify our model
        //that these children have "changed" as well.
        m_Model.cellsChanged(cell.getChildren().toArray());

		if (m_Updating.contains(cell.getFsElement())) return;

        AffineTransform cellTransform = cell.getFsElement().getTransform();
        // Only elements with a transform are pushed back. Unequal transforms are written through
        // an undoable edit recorded on the flowsheet, so that undo restores the node.
        if (cellTransform != null) {
            final AffineTransform transform = TransformUtilities.getModifiedTransform(cell.getFsElement().getTransform(),
                    oldBounds,
                    newBounds);

            if (!transform.equals(cell.getFsElement().getTransform())) {//so far as we can tell (rounding errors may occur)
                m_Updating.add(cell.getFsElement());
                try {
                    UndoableElementTransformEdit edit = new UndoableElementTransformEdit(cell.getFsElement(), transform);
                    edit.doEdit();
                    m_Model.getFlowsheet().addEdit(edit);
                    m_Model.getFlowsheet().setModified();
                } finally {
                    m_Updating.remove(cell.getFsElement());
                }

                //since the connections to this node need to be rerouted, we may have to recompute port positions
                //NOTE: refactor of the Visitor should reduce lines of code here and make this refer to
                //the Node's implementation of recompute.
                cell.getFsElement().actOnVisitor(new FsElementVisitor() {
                    @Override
                    public void visitedByConnectable(FsConnectable node) {
                        AttributeMap attrs = new AttributeMap();
                        Map<Object, Map<String, AffineTransform>> attrChanges = new HashMap<>();
                        attrChanges.put(cell, attrs);
                        FsGraphController.this.getNodeCell(FsConnectable.class.cast(cell.getFsElement())).recomputePortPositions(attrChanges);
                        FsGraphController.this.m_FsCache.edit(attrChanges, null, null, null);
                    }

                    @Override
                    public void visitedByConnection(FsConnection node) {
                    } //This should never happen.

                    public void visitedByGroup(FsGroup node) {
                    }

                    public void visitedByNonFunctional(FsNonFunctionalNode nfNode) {
                    }
                });

                //check the labels of the node
                if (m_NodeLabelMapping.get(cell.getFsElement()) != null) {
                    for (FsLabelCell label : m_NodeLabelMapping.get(cell.getFsElement())) {
                        // Labels moved within the same event are left where they were put. Every
                        // other label of the node is shifted so it keeps its place against the
                        // node edges nearest to it.
                        if (!isIncluded(evt, label)) { //has not been modified
                            //work out a delta for the label.
                            Point2D deltaLabel = calculateLabelDelta(label.getFsElement().getBounds(), oldBounds, newBounds);
                            //performed as an Edit.
                            UndoableBoundsChangeEdit edit = new UndoableBoundsChangeEdit(m_FsCache, label, deltaLabel.getX(), deltaLabel.getY());
                            edit.doEdit();
                        }
                    }
                }
            }
        }
	}

	/**
	 * Picks, for each axis, the node edge the label follows, from the label's angle about the old
	 * node centre. Example: the node goes from (0,0,100,50) to (0,0,140,70), so maxX moves 40,
	 * maxY moves 20 and minX and minY move 0. A label at 45° moves (40,20), at 135° (0,20), at
	 * -45° (40,0) and at -135° (0,0). An angle of exactly 0 takes the min-Y branch and exactly 90
	 * the max-X branch.
	 */
	private Point2D calculateLabelDelta(Rectangle2D labelBounds, Rectangle2D oldBounds, Rectangle2D newBounds) {
		// the quadrant of the label relative to the node centre decides which edges it follows.
        double theta1 = Math.toDegrees(FlowsheetUtilities.getPolarTheta(new Point2D.Double(labelBounds.getCenterX() - oldBounds.getCenterX(),
                labelBounds.getCenterY() - oldBounds.getCenterY())));
        double dX = 0;
        double dY = 0;
        if (theta1 > 0) {  //1st and 2nd Quadrants.
            dY = newBounds.getMaxY() - oldBounds.getMaxY();
            if (theta1 <= 90) {
                dX = newBounds.getMaxX() - oldBounds.getMaxX();
            } else { //theta1 > 90
                dX = newBounds.getMinX() - oldBounds.getMinX();
            }
        } else { //- 3rd and 4th Quadrant;
            dY = newBounds.getMinY() - oldBounds.getMinY();
            if (theta1 >= -90) {
                dX = newBounds.getMaxX() - oldBounds.getMaxX();
            } else { //theta1 < -90
                dX = newBounds.getMinX() - oldBounds.getMinX();
            }
        }
        return new Point2D.Double(dX, dY);
    }

	/**
	 * The connection cell is built before the endpoints are checked. If either end has no node
	 * cell, an empty set is returned and the connection is never registered.
	 */
	private Set<ConnectionSet.Connection> createConnection(FsConnection conn) {
		HashSet<ConnectionSet.Connection> cSet = new HashSet<ConnectionSet.Connection>();

        FsConnectionCell cCell = new FsConnectionCell(conn);

		Pair<FsConnection.FsPoint, FsConnection.FsPoint> points = conn.getEndPoints();

		// The first endpoint is the edge's source and the second its target.
		ConnectionSet.Connection c1 = createConnectionPoint(cCell, points.first, true);
		if (c1 == null) return cSet; //we have an invalid condition to deal with
		ConnectionSet.Connection c2 = createConnectionPoint(cCell, points.second, false);
		if (c2 == null) return cSet; //we have an invalid condition to deal with

        cSet.add(c1);
        cSet.add(c2);

        GraphConstants.setLineStyle(cCell.getAttributes(), GraphConstants.STYLE_ORTHOGONAL);
		updateConnectionStyle(cCell);
        Point2D[] lineSegment = conn.getSegments();
        if (lineSegment.length > 0) {
            GraphConstants.setPoints(cCell.getAttributes(),
					 Arrays.asList(lineSegment));
        }

        GraphConstants.setBendable(cCell.getAttributes(), true);
        GraphConstants.setLabelAlongEdge(cCell.getAttributes(), true);

		//register this connection
		registerConnection(conn, cCell);
        return cSet;
    }

	private void updateConnectionStyle(final FsConnectionCell cell) {
		final FsConnection conn = cell.getConnection();
		final AttributeMap attrs = cell.getAttributes();
		final Color problemColour = colourForSeverity(conn.getSeverity(getFlowsheet()));

		// Any severity other than error, warning or info, including null, draws the connection in
		// its own colour. The dash pattern is removed, so a line that was flagged returns to
		// solid.
		if (problemColour == null) {
            GraphConstants.setLineColor(attrs, conn.getColour(getFlowsheet()));
            attrs.remove(GraphConstants.DASHPATTERN);
        } else {
            GraphConstants.setLineColor(attrs, problemColour);
            GraphConstants.setDashPattern(attrs, PROBLEM_DASH_PATTERN);
        }

		GraphConstants.setLineWidth(attrs, conn.getThickness(getFlowsheet()));
		m_FsCache.editCell(cell, attrs);
	}

	private Color colourForSeverity(final Problem.Severity severity) {
		if (severity == Problem.Severity.ERROR) {
            return Color.RED;
        } else if (severity == Problem.Severity.WARNING) {
            return ColourUtilities.BETTER_ORANGE;
        } else if (severity == Problem.Severity.INFO) {
            return Color.GRAY;
        }
        return null;
	}

	private ConnectionSet.Connection createConnectionPoint(FsConnectionCell connection,
														   FsConnection.FsPoint point,
														   boolean direction) {
		FsNodeCell node = getNodeCell(point.m_Connectable);
		if (node == null) {
			Debug.warn("Connection to unknown node: " + point.m_Connectable, true);
			return null;
		}

		// Missing port pins are created on demand and grouped under the node before the edge
		// attaches to them.
		FsPortPinCell pin = node.getPortPin(point.m_Port, point.m_Pin);
		if (pin == null) {
			Map<Object, Map<String, AffineTransform>> attrChanges = new HashMap<>();
			pin = node.addPortPin(attrChanges, getFlowsheet(), point.m_Port, point.m_Pin);
			if (pin != null) {
				m_FsCache.insertGroup(node, new Object[]{pin});
				m_FsCache.edit(attrChanges);
			}
		}

		return new ConnectionSet.Connection(connection, pin, direction);
	}

	/**
	 * Every member must already have a node cell. Members without one are reported and left out of
	 * the group. The group is registered with no labels.
	 */
	private Collection<FsNodeCell> createGroupCells(FsGroup gNode) {
		List<FsNodeCell> result = new ArrayList<FsNodeCell>();
		FsNodeCell gCell = new FsNodeCell(gNode, getFlowsheet());
		gCell.setUserObject(gNode);
		for (FsNode node : gNode.getChildren()) {
			DefaultGraphCell cell = getNodeCell(node);
			if (cell == null) {
				ErrorService.error("Failed to find cell for member of Group " + node);
				continue;
			}

			gCell.add(cell);
		}

		// Groups carry no label cells.
		List<FsLabelCell> emptyList = Collections.emptyList();
		registerNode(gNode, gCell, emptyList);

		result.add(gCell);
		return result;
	}

	/**
	 * Returns the node cell first, followed by its label cells. The labels are registered as
	 * elements, so transform changes on them reach this controller.
	 */
	private Collection<DefaultGraphCell> createNodeCells(FsNode node) {
		List<DefaultGraphCell> results = new ArrayList<DefaultGraphCell>();
		FsNodeCell cell1 = new FsNodeCell(node, getFlowsheet());

        //init the bounds - they are based on the unit area of the node and the transformations given it in this
        //flowsheet
		Rectangle2D bounds = node.getTransform().createTransformedShape(FsNode.UNIT_AREA).getBounds2D();
        GraphConstants.setBounds(cell1.getAttributes(), bounds);

		FsLayer layer = getFlowsheet().getLayer(node);
		FsGraphConstants.setShowing(cell1.getAttributes(), layer.isVisible());
		FsGraphConstants.setDecorationSet(cell1.getAttributes(), node.getDecorations());
		bounds = null;//so we don't use it accidentally - no adjustment needed because the y - axis is now vertically down.

		final Flowsheet flowsheet = m_Model.getFlowsheet();
		assert flowsheet != null;

		final List<FsLabelCell> labels =
				m_LabelCellFactory.createLabelCellsForNode(node, layer, flowsheet);

		for (FsLabelCell labelCell : labels) {
			registerFsElement(labelCell.getFsElement(), labelCell);
		}
		registerNode(node, cell1, labels);
		results.add(cell1);
		results.addAll(labels);
		return results;
	}

	/**
	 * Transform any nodes that are not in positive coordinates
	 * to positive coordinates.
	 *
	 * TODO: Can we move this onto FsGraphModel?
	 * @param flowsheet
	 */
	protected void adjustToOrigin(Flowsheet flowsheet) {
		// The offset starts at (0,0), so only negative corners count and both parts stay at or
		// below zero.
		Point offset = new Point();
		for (FsNode node : flowsheet.getNodes()) {
			AffineTransform trans = node.getTransform();
			if (trans != null) {
				Rectangle bounds = trans.createTransformedShape(FsNode.UNIT_AREA).getBounds();

				offset.x = Math.min(offset.x, bounds.x);
				offset.y = Math.min(offset.y, bounds.y);
			}
		}

		// Nothing moves when every node is already at non-negative coordinates, or when the
		// minimum equals the offset already applied. Calling this again with the same layout does
		// not shift it twice.
		if (!offset.equals(m_Offset) && (offset.x < 0 || offset.y < 0)) {
			m_Offset.setLocation(offset.x, offset.y);

			Map<Object, Map<String, AffineTransform>> edits = new HashMap<Object, Map<String, AffineTransform>>();
			for (Object root : m_Model.getRoots()) {
				AttributeMap attrs = m_Model.getAttributes(root);
				Rectangle2D bounds = GraphConstants.getBounds(attrs);

				if (bounds == null) {
					continue;
				}

				// Example: the leftmost node at x = -35 gives an offset of -35. Every root with
				// bounds then moves right by 20 + 35 = 55, so that node lands at x = 20.
				bounds = new Rectangle2D.Double(bounds.getX() + MARGIN - m_Offset.x,
						bounds.getY() + MARGIN - m_Offset.y,
						bounds.getWidth(),
						bounds.getHeight());

				Map<String, AffineTransform> newAttrs = new HashMap<String, AffineTransform>();
				GraphConstants.setBounds(newAttrs, bounds);
				edits.put(root, newAttrs);
			}

			m_FsCache.edit(edits);
		}
	}

	/**
	 * Populate Graph with all elements of the flowsheet.
	 * @param flowsheet
	 */
	private void initContents(Flowsheet flowsheet) {
		// Node cells must be inserted before the groups that contain them, and both before the
		// connections, whose endpoints are port pins on those nodes.
		final Set<DefaultGraphCell> roots = new HashSet<DefaultGraphCell>();
		final Collection<DefaultGraphCell> groups = new ArrayList<DefaultGraphCell>();

		final FsElementVisitor addedVisitor = new FsElementVisitor() {
			public void visitedByConnectable(FsConnectable node) {
				roots.addAll(createNodeCells(node));
			}
			public void visitedByConnection(FsConnection node) {
				ErrorService.error("Invalid use of Connection within Flowsheet Nodes.");
			}
			public void visitedByGroup(FsGroup node) {
				// Groups are built after their members' cells exist. Empty groups get no cell at
				// all.
				if (node.getChildren().isEmpty()) {
					Debug.warn("Skipping empty group");
				} else {
					groups.addAll(createGroupCells(node));
				}
			}

			public void visitedByNonFunctional(FsNonFunctionalNode nfNode) {
				roots.addAll(createNodeCells(nfNode));
			}
		};

		for (FsElement element : flowsheet.getNodes()) {
			element.actOnVisitor(addedVisitor);
		}
		//Insert the cells in the FsGraphLayoutCache
		m_FsCache.insert(roots.toArray(), null, null, null, null);
		for (DefaultGraphCell groupCell : groups) {
			m_FsCache.insertGroup(groupCell, groupCell.getChildren().toArray(new DefaultGraphCell[groupCell.getChildCount()]));
		}

		Set<ConnectionSet.Connection> cSet = new HashSet<ConnectionSet.Connection>();
		for (final FsConnection conn : flowsheet.getConnections()) {
			cSet.addAll(createConnection(conn));
		}

		final ConnectionSet connections = new ConnectionSet(cSet);

		m_FsCache.insert(connections.getEdges().toArray(), null, connections, null, null);
        // Cells start visible on insert. Those whose layer is hidden are hidden only after
        // insertion.
        for (DefaultGraphCell cell : roots) {
            if (!isCellShowing(cell)) m_FsCache.setVisible(cell, false);
        }

		// The roots were gathered in a hash set, so their insert order says nothing about Z order.
		// The model is reordered here.
		ensureZOrder();
		m_ConnectionCellRouting.doLineRoutingOnDirtyConnections(connections.getEdges());
	}

	/**
	 * Return the graph cell associated with the FsNode node.
	 * @param node
	 * @return Cell associated with the node (or null of no cell associated with it).
	 */
	public FsNodeCell getNodeCell(FsNode node) {
		return m_NodeMapping.get(node);
	}

	public FsElementCell getFsElementCell(final FsElement element) {
		return m_ElementMapping.get(element);
	}

	/**
	 * Return the graph cells associated with the given FsConnections
	 * @param connections connections to find associated cells for
	 * @return Cells associated with the connections (null for a connection with no cell associated with it).
	 */
	public Collection<DefaultGraphCell> getConnectionCells(final Collection<? extends FsConnection> connections) {
		// Connections without a cell give null entries, so the result lines up with the input
		// order.
		Collection<DefaultGraphCell> rtnVal = new ArrayList<>();
		for (FsConnection fsConnection : connections) {
			rtnVal.add(getConnectionCell(fsConnection));
		}

		return rtnVal;
	}

	/**
	 * Return the graph cell associated with the FsConnection node
	 * @param connection connection to find associated cell for
	 * @return Cell associated with connection (or null of no cell associated with it).
	 */
	public FsConnectionCell getConnectionCell(FsConnection connection) {
		return m_ConnectionMapping.get(connection);
	}


	/**
	 * Looks in the node map first, then the connection map. Label elements are not found here.
	 */
	public FsElementCell getCell(FsElement element) {
		FsNodeCell elem = m_NodeMapping.get(element);
		return elem == null ? m_ConnectionMapping.get(element) : elem;
	}

	/**
	 * ASSUMPTION:
	 * Labels cannot be moved out of their nodes.
	 * TODO: We need to be able to shift labels within the maximal area of the controlling
	 * TODO: 	FsNode of its associated level.  Currently they are constrained to "any" move within
	 * TODO: 	their quadrant.
	 * TODO: Labels have *not* implemented transforms.
	 * @param evt
	 */
	@Override
	public void graphChanged(GraphModelEvent evt) {
		GraphModelEvent.GraphModelChange change = evt.getChange();

		Map<Object,AttributeMap> newAttrs = change.getPreviousAttributes();
		Map<Object,AttributeMap> oldAttrs = change.getAttributes();

		if (newAttrs == null) {
			return;
		}

		final List<FsElementCell> cellsReshaped = new ArrayList<FsElementCell>();
		final Set<FsElementCell> linesChanged = new HashSet<FsElementCell>();
		boolean requiresCompoundEdit = false;

		 for (Object cellObj : newAttrs.keySet()) {
			 // Every cell in this change must be an FsElementCell, otherwise the cast throws.
			 FsElementCell cell = FsElementCell.class.cast(cellObj);

			 AttributeMap attr = oldAttrs.get(cell);
			 Map newAttr = attr.diff(newAttrs.get(cell));

			 if (isPointsChange(cell, newAttr)) {
				 linesChanged.add(cell);
			 }

			 if (isBoundsChange(cell, newAttr)) {
				 cellsReshaped.add(cell);
				 if (!m_Updating.contains(cell.getFsElement())) {
					 requiresCompoundEdit = true;
				 }
			 }
		 }

        // Edges are collected before the handlers run. This lets the routing below cover edges
        // attached to reshaped nodes and changed port pins. It leaves out edges whose points were
        // changed directly.
        Set<FsConnectionCell> edges = getEdgesChanged(oldAttrs, newAttrs, cellsReshaped, linesChanged);

		// A compound edit is opened only when some reshaped cell is not already being updated from
		// the flowsheet side. The point and bounds changes of one gesture then undo as one "Edit
		// Topology" step, and the finally block always closes it.
		if (requiresCompoundEdit) {
			 m_Model.getFlowsheet().startCompoundEdit(new FsAbstractTransaction("Edit Topology"));
			 try {
				 for (FsElementCell fsElementCell : linesChanged) {
					 handlePointsChange(FsConnectionCell.class.cast(fsElementCell),
										GraphConstants.getPoints(oldAttrs.get(fsElementCell)),
										GraphConstants.getPoints(newAttrs.get(fsElementCell)));
				 }
				 for (FsElementCell fsElementCell : cellsReshaped) {
					 handleBoundsChange(fsElementCell,
										evt,
										GraphConstants.getBounds(oldAttrs.get(fsElementCell)),
										GraphConstants.getBounds(newAttrs.get(fsElementCell)));
				 }

				 m_ConnectionCellRouting.doLineRoutingOnDirtyConnections(edges);
			 } finally {
				 m_Model.getFlowsheet().endCompoundEdit();
			 }
		 } else {
			 for (FsElementCell fsElementCell : linesChanged) {
				 handlePointsChange(FsConnectionCell.class.cast(fsElementCell),
									GraphConstants.getPoints(oldAttrs.get(fsElementCell)),
									GraphConstants.getPoints(newAttrs.get(fsElementCell)));
			 }

			 m_ConnectionCellRouting.doLineRoutingOnDirtyConnections(edges);
		 }
    }

	/**
	 * Action change that was initiated on the Flowsheet side
	 * @param evt
	 */
	public void elementTransformChange(FsElementTransformEvent evt) {
		// Echo of a change this controller made itself.
		if (m_Updating.contains(evt.getSource())) {
			return;
		}
		FsElementCell cell = getFsElementCell(evt.getSource());

		if (cell == null) {
			Debug.warn("Unregistered transform change for element: " + evt.getSource(), true);
			return;
		}

		FsElement element = evt.getSource();
		m_Updating.add(element);
		try {
			final Map<Object, AttributeMap> attrChanges = new HashMap<Object, AttributeMap>();
			cell.getNewChangedTransformAttributes(attrChanges, evt.getNewTransform());
			m_FsCache.edit(attrChanges, null, null, null);
			m_Model.getFlowsheet().setModified();
		} finally {
			m_Updating.remove(evt.getSource());
		}
	}

	// Called when the ZOrder of a node has changed
	// Needs to handled specially for Flowsheet's GroupNodes
	public void elementZOrderChange(FsNodeZOrderEvent evt) {
		//we may have to re-order nodes (unless they are immediate children of a group)
		m_Model.getFlowsheet().setModified();
		ensureZOrder();
	}

	@Override
	public void flowsheetTitleChange(FlowsheetTitleEvent evt) {
		// Do nothing
	}

	@Override
	public void flowsheetWritableChange(FlowsheetWritableEvent evt) {
		// Do nothing
	}

	@Override
	public void flowsheetDefaultLayerChange(FlowsheetDefaultLayerEvent evt) {
		// Do nothing
	}

	@Override
	public void flowsheetLabelChange(FlowsheetLabelEvent evt) {
		final List<DefaultGraphCell> changed = new ArrayList<DefaultGraphCell>();

		for (Map.Entry<FsNode, Collection<FsLabelCell>> entry : m_NodeLabelMapping.entrySet()) {
			final FsLayer layer = getFlowsheet().getLayer(entry.getKey());
			// Only labels of nodes on visible layers are toggled. Labels on hidden layers stay
			// hidden until their layer is shown.
			if (layer != null && layer.isVisible()) {
				for (FsLabelCell cell : entry.getValue()) {
					if (cell.getTag().equals(evt.getTag())) {
						changed.add(cell);
					}
				}
			}
		}

		m_FsCache.setVisible(changed.toArray(new DefaultGraphCell[changed.size()]), evt.isDisplayed());
	}

	/**
	 * Changes in visibility for cells need to be changed for all connected nodes to that layer.
	 * @param evt
	 */
	@Override
	public void flowsheetLayerChange(FlowsheetLayerEvent evt) {
		List<DefaultGraphCell> visible = new ArrayList<DefaultGraphCell>();
		List<DefaultGraphCell> invisible = new ArrayList<DefaultGraphCell>();

		for (FlowsheetLayerEvent.LayerChange change : evt.getAllChanges()) {
			// A layer change matters only when visibility flipped, and then it covers every node
			// on the new layer. An assignment covers only the nodes named in the event.
			if ((change.getChangeType() == FlowsheetLayerEvent.LayerChangeType.CHANGED && change.getOldLayer().isVisible() != change.getNewLayer().isVisible())
					|| change.getChangeType() == FlowsheetLayerEvent.LayerChangeType.ASSIGNED) {
				List<FsNode> nodes;

				if (change.getChangeType() == FlowsheetLayerEvent.LayerChangeType.CHANGED) {
					nodes = getFlowsheet().getLayerContents(change.getNewLayer());
				} else {
					nodes = change.getNodes();
				}

				for (FsNode node : nodes) {
					if (change.getNewLayer().isVisible()) {
						visible.add(getNodeCell(node));
						if (m_NodeLabelMapping.containsKey(node)) {
							for (FsLabelCell lCell : m_NodeLabelMapping.get(node)) {
								// A label becomes visible with its node only if its tag is
								// currently showing.
								if (getFlowsheet().isLabelShowing(lCell.getTag())) {
									visible.add(lCell);
								}
							}
						}
					} else {
						invisible.add(getNodeCell(node));
						if (m_NodeLabelMapping.containsKey(node)) {
							invisible.addAll(m_NodeLabelMapping.get(node));
						}
					}
				}
			}
		}

		m_FsCache.setVisible(visible.toArray(new DefaultGraphCell[visible.size()]),
				invisible.toArray(new DefaultGraphCell[invisible.size()]));
	}

	@Override
	public void flowsheetContentsChange(FlowsheetContentsEvent evt) {
		ProfilerLocator.get().startStep(UPDATE_CONTENTS_PROFILING_STEP);
		try {
			handleContentsChange(evt);
		} finally {
			ProfilerLocator.get().finishStep(UPDATE_CONTENTS_PROFILING_STEP);
		}
	}

	/**
	 * Removals are processed before additions, and additions before changes. Every cell looked up
	 * by the change visitor is then in its final mapping.
	 */
	public void handleContentsChange(FlowsheetContentsEvent evt) {
		List<DefaultGraphCell> newCells = new Vector<DefaultGraphCell>();
		Set<ConnectionSet.Connection> newConns = new HashSet<ConnectionSet.Connection>();
		List<Object> remove = new ArrayList<Object>();
		List<Object> changed = new ArrayList<Object>();
		List<FsNodeCell> newGroups = new ArrayList<FsNodeCell>();
		final List<FsNodeCell> removedGroups = new ArrayList<FsNodeCell>();

		final FsElementVisitor removedVisitor = new FsElementVisitor() {
			public void visitedByConnectable(FsConnectable node) {
				processFsNode(node);
			}

			public void visitedByConnection(FsConnection node) {
				FsConnectionCell connectionCell = getConnectionCell(node);
				if (connectionCell == null) {
					Debug.warn("Could not find cell to remove for connection: " + node);
				} else {
					remove.add(connectionCell);

					FsGraphController.this.unregisterConnection(node);
				}
			}

			// Removed groups are only ungrouped below and not removed, so their member cells stay
			// in the graph.
			public void visitedByGroup(FsGroup node) {
				final FsNodeCell cell = getNodeCell(node);
				if (cell == null) {
					Debug.warn("Could not find cell to remove for node: " + node);
				} else {
					removedGroups.add(cell);
				}
			}

			public void visitedByNonFunctional(FsNonFunctionalNode nfNode) {
				processFsNode(nfNode);
			}

			private void processFsNode(FsNode node) {
				FsNodeCell cell = getNodeCell(node);
				if (cell == null) {
					Debug.warn("Could not find cell to remove for node: " + node);
				} else {
					// A removed node takes its port pin children and its label cells with it. The
					// labels are unregistered as elements as well.
					remove.addAll(cell.getChildren());
					remove.add(cell);
					if (m_NodeLabelMapping.containsKey(node)) {
						for (FsLabelCell labelCell : m_NodeLabelMapping.get(node)) {
							unregisterFsElement(labelCell.getFsElement());
							remove.add(labelCell);
						}
					}
					FsGraphController.this.unregisterNode(node);
				}
			}
		};

		for (FsElement element : evt.getElementsRemoved()) {
			element.actOnVisitor(removedVisitor);
		}

		final FsElementVisitor addedVisitor = new FsElementVisitor() {
			public void visitedByConnectable(FsConnectable node) {
				processFsNode(node);
			}

			public void visitedByConnection(FsConnection node) {
				newConns.addAll(createConnection(node));
			}

			public void visitedByGroup(FsGroup node) {
				newGroups.addAll(createGroupCells(node));
			}

			public void visitedByNonFunctional(FsNonFunctionalNode nfNode) {
				processFsNode(nfNode);
			}

			private void processFsNode(FsNode node) {
				newCells.addAll(createNodeCells(node));
			}
		};

		for (FsElement element : evt.getElementsAdded()) {
			element.actOnVisitor(addedVisitor);
		}

		final FsElementVisitor changedVisitor = new FsElementVisitor() {
			public void visitedByConnectable(FsConnectable node) {
				final FsNodeCell cell = getNodeCell(node);
				if (cell == null) {
					Debug.warn("Could not find cell to change for node: " + node);
				} else {
					changed.add(cell);
					// Port colours are refreshed on the pin cells, and those cells are reported as
					// changed along with the node.
					changed.addAll(refreshPortColours(cell));
				}
			}

			public void visitedByConnection(FsConnection node) {
				final FsConnectionCell connectionCell = getConnectionCell(node);
				if (!(connectionCell instanceof FsConnectionCell)) {
					Debug.warn("Could not find cell to change for connection: " + node);
				} else {
					updateConnectionStyle(connectionCell);
					changed.add(connectionCell);
				}
			}

			public void visitedByGroup(FsGroup node) {
				final FsNodeCell cell = getNodeCell(node);
				if (cell == null) {
					Debug.warn("Could not find cell to change for node: " + node);
				} else {
					for (FsNode child : node.getChildren()) {
						final FsNodeCell childCell = getNodeCell(child);
						if (childCell == null) {
							Debug.warn("No cell for child: " + child);
						} else {
							// A changed group adopts any member cell whose model parent is not the
							// group cell. It warns when that takes the cell from another parent.
							final Object oldParent = m_Model.getParent(childCell);
							if (oldParent != cell) {
								if (oldParent != null) {
									Debug.warn("Re-parenting child cell from: "
											+ oldParent + " (" + oldParent.getClass().getName() + ")"
											+ " to: " + cell);
								}
								cell.add(childCell);
							}
						}
					}
				}
			}

			public void visitedByNonFunctional(FsNonFunctionalNode node) {
				final FsNodeCell cell = getNodeCell(node);
				if (cell == null) {
					Debug.warn("Could not find cell to change for node: " + node);
				} else {
					changed.add(cell);
				}
			}
		};

		for (FsElement element : evt.getElementsChanged()) {
			element.actOnVisitor(changedVisitor);
		}

		ConnectionSet cSet = new ConnectionSet(newConns);
		Collection<DefaultGraphCell> cells = new HashSet<DefaultGraphCell>(cSet.getEdges());
		cells.addAll(newCells);
		// New edges and node cells go in together with the connection set. This lets an edge
		// attach to a node added in the same event.
		m_FsCache.insert(cells.toArray(), null, cSet, null, null);
		removeVisibleAndHiddenCells(remove.toArray());
		for (DefaultGraphCell cell : cells) {
			if (!isCellShowing(cell)) m_FsCache.setVisible(cell, false);
		}

		// Group cells are inserted after the plain cells, since their members must already be in
		// the cache.
		for (FsNodeCell groupCell : newGroups) {
			m_NodeMapping.put(groupCell.getFsNode(), groupCell);

			m_FsCache.insertGroup(groupCell, groupCell.getChildren().toArray(new DefaultGraphCell[groupCell.getChildCount()]));
		}

		m_FsCache.ungroup(removedGroups.toArray());

		for (FsNodeCell cell : removedGroups) {
			m_NodeMapping.remove(cell.getFsNode());
		}

		m_Model.cellsChanged(changed.toArray());

		// Only newly added edges are routed here.
		m_ConnectionCellRouting.doLineRoutingOnDirtyConnections(cSet.getEdges());
	}

	/**
	 * Each cell is made visible before removal, so cells hidden by layer or label settings are
	 * removed in the same way as shown ones.
	 */
	private void removeVisibleAndHiddenCells(Object[] cells) {
		for (Object cell : cells) {
			m_FsCache.setVisible(cell, true);
		}

		m_FsCache.remove(cells);
	}

	/**
	 * Return a List of all cells associated with the given Flowsheet node.
	 * @param node
	 * @return List of Cells. (Cannot modify List contents)
	 */
	public List<FsLabelCell> getLabelsForNode(FsNode node) {
		// The node must have been registered, otherwise the map gives null and the copy throws.
		// Callers receive a copy that cannot be modified.
		List<FsLabelCell> tmp = new ArrayList<FsLabelCell>(m_NodeLabelMapping.get(node));
		return Collections.unmodifiableList(tmp);
	}

	/**
	 * Each cell that is created and inserted into
	 * the Graph must be registered generically.
	 * Non FsElements may need to change this.
	 * @param element
	 * @param cell
	 */
	private void registerFsElement(final FsElement element, final FsElementCell cell) {
		element.addFsElementListener(this);
		m_ElementMapping.put(element, cell);
	}

	private void unregisterFsElement(final FsElement element) {
		assert element != null;

		final FsElementCell cell = m_ElementMapping.remove(element);

		assert cell != null;

		element.removeFsElementListener(this);
	}

	/**
	 * Register that the cell represents the node
	 * Cell represent is also used to listen for changes
	 * @param node
	 * @param cell
	 */
	private void registerNode(final FsNode node,
							  final FsNodeCell cell,
							  final Collection<FsLabelCell> labels) {
		FsNodeCell current = m_NodeMapping.get(node);
		// Registering the same cell again changes nothing and adds no second set of listeners. A
		// different cell replaces the old one.
		if (current == cell) {
			Debug.warn("Double registration for node: " + node, true);
			return;
		} else if (current != null) {
			Debug.warn("Re-registering cell for node: " + node, true);
		}

		m_NodeMapping.put(node, cell);
		// The label collection is copied, so later changes to the caller's list do not reach the
		// mapping.
		m_NodeLabelMapping.put(node, new ArrayList<FsLabelCell>(labels));
		registerFsElement(node, cell);

		node.addFsNodeListener(this);

		if (node instanceof FsConnectable) {
			FsConnectable.class.cast(node).addFsConnectableListener(this);
		}
	}

	private void unregisterNode(FsNode node) {
		// Unregistering an unknown node still goes on to remove the listeners.
		if (m_NodeMapping.remove(node) == null) {
			Debug.warn("Attempt to unregister unknown node: " + node, true);
		}

		m_NodeLabelMapping.remove(node);
		unregisterFsElement(node);

		node.removeFsNodeListener(this);

		if (node instanceof FsConnectable) {
			FsConnectable.class.cast(node).removeFsConnectableListener(this);
		}
	}

	private void registerConnection(final FsConnection connection, final FsConnectionCell cell) {
		FsConnectionCell current = m_ConnectionMapping.get(connection);
		if (current == cell) {
			Debug.warn("Double registration for connection: " + connection, true);
			return;
		} else if (current != null) {
			Debug.warn("Re-registering cell for connection: " + connection, true);
		}

		m_ConnectionMapping.put(connection, cell);

		connection.addFsConnectionListener(this);
	}

	private void unregisterConnection(final FsConnection connection) {
		if (m_ConnectionMapping.remove(connection) == null) {
			Debug.warn("Attempt to unregister unknown connection: " + connection, true);
		}

		connection.removeFsConnectionListener(this);
	}

	@Override
	public void connectablePortPinChange(FsPortPinEvent evt) {
		// Events for connectables without a cell are ignored.
		FsNodeCell parent = m_NodeMapping.get(evt.getConnectable());
		if (parent == null) {
			Debug.warn("Pin change event for unknown connectable: " + evt.getConnectable());
			return;
		}

		FsPortPinCell cell;
		Map attrChanges = new HashMap();
		switch (evt.getEventType()) {
			case PIN_ADDED:
				cell = parent.addPortPin(attrChanges, getFlowsheet(), evt.getPort().getName(), evt.getPin());
				if (cell != null) {
					// The pin is inserted, grouped under its node, and then given its position
					// attributes, in that order.
					m_FsCache.insert(new FsPortPinCell[] {cell}, null,
									 null, null, null);

					m_FsCache.insertGroup(parent, new Object[] {cell});

					m_FsCache.edit(attrChanges);
				}
				break;
			case PIN_REMOVED:
				cell = parent.removePortPin(attrChanges, evt.getPort().getName(), evt.getPin());

				if (cell != null) {
					removeVisibleAndHiddenCells(new Object[] {cell});
					m_FsCache.edit(attrChanges);
				}
				break;
			case PORT_CHANGED:
				//The position of the ports are affected by the name and type of the port
				parent.recomputePortPositions(attrChanges);

				//The name/type of the port may also affect the position of labels
				CellView view = m_FsCache.getMapping(parent, false);
				CellView[] childArray = m_FsCache.getMapping(parent.getChildren().toArray());
				Collection<FsPortPinCell> ppCells = parent.getPortPinCells();
				for (FsPortPinCell fsPortPinCell : ppCells) {
					// Port names are matched ignoring case. Every pin on the changed port takes
					// the port's new colour.
					if ((fsPortPinCell.getPortPin().first).equalsIgnoreCase(evt.getPort().getName())) {
						Map attrs = attrChanges.get(fsPortPinCell) == null ? new HashMap() : (Map)attrChanges.get(fsPortPinCell);
						GraphConstants.setForeground(attrs, evt.getPort().getColour(m_Model.getFlowsheet()));
						attrChanges.put(fsPortPinCell,attrs);
					}
				}

				// The node and child views are refreshed before the collected position and colour
				// changes are applied.
				if (view != null) {
					m_FsCache.update(view);
					m_FsCache.update(childArray);
				}

				m_FsCache.edit(attrChanges);
				break;
		}
	}

	/**
	 * Change to the FsConnection Segments
	 * @param evt
	 */
	public void segmentChange(FsConnectionSegmentEvent evt) {
		// disable listening to this event
		if (m_Updating.contains(evt.getFsConnection())) {
			return;
		}
		try {
			//prevent this change being re-fired off.
			m_Updating.add(evt.getFsConnection());

			// The new segments replace the cell's points as a whole.
			FsConnectionCell cell = m_ConnectionMapping.get(evt.getFsConnection());
			Map attrs = new Hashtable();
			GraphConstants.setPoints(attrs, Arrays.asList(evt.getNewSegments()));
			m_FsCache.editCell(cell, attrs);
			m_Model.getFlowsheet().setModified();
		} finally {
			m_Updating.remove(evt.getFsConnection());
		}
	}

	public void thicknessChange(FsConnectionThicknessEvent evt) {
		// disable listening to this event
		if (m_Updating.contains(evt.getFsConnection())) {
			return;
		}
		try {
			//prevent this change being re-fired off.
			m_Updating.add(evt.getFsConnection());

			FsConnectionCell cell = m_ConnectionMapping.get(evt.getFsConnection());
			updateConnectionStyle(cell);
			m_Model.getFlowsheet().setModified();
		} finally {
			m_Updating.remove(evt.getFsConnection());
		}
	}

	public void colourChange(FsConnectionColourEvent evt) {
		// disable listening to this event
		if (m_Updating.contains(evt.getFsConnection())) {
			return;
		}
		try {
			//prevent this change being re-fired off.
			m_Updating.add(evt.getFsConnection());

			FsConnectionCell cell = m_ConnectionMapping.get(evt.getFsConnection());
			updateConnectionStyle(cell);
			m_Model.getFlowsheet().setModified();
		} finally {
			m_Updating.remove(evt.getFsConnection());
		}
	}

	public void validityChange(FsConnectionValidityEvent evt) {
		// disable listening to this event
		if (m_Updating.contains(evt.getFsConnection())) {
			return;
		}
		try {
			//prevent this change being re-fired off.
			m_Updating.add(evt.getFsConnection());

			FsConnectionCell cell = m_ConnectionMapping.get(evt.getFsConnection());
			// Unlike the other connection handlers, this one does not mark the flowsheet modified.
			updateConnectionStyle(cell);
		} finally {
			m_Updating.remove(evt.getFsConnection());
		}
	}

	/**
	 * Apply a new font size to all label cells and value tables.
	 *
	 * @param fontSize new font size
	 */
	public void setFontSize(float fontSize) {
		Map edits = new HashMap();

		for (Collection<FsLabelCell> labels : m_NodeLabelMapping.values()) {
			for (FsLabelCell label : labels) {
				Map newAttrs = new HashMap();
				GraphConstants.setFont(newAttrs, GraphConstants.getFont(label.getAttributes()).deriveFont(fontSize));
				Rectangle2D bounds = GraphConstants.getBounds(label.getAttributes());
				Dimension size = LabelCellFactory.getLabelDimensions(label.getText());
				// The label keeps its origin, truncated to whole units, and takes its size from
				// its text. Only label cells and value table nodes are affected.
				bounds = new Rectangle((int)bounds.getX(), (int)bounds.getY(), size.width, size.height);
				GraphConstants.setBounds(newAttrs, bounds);

				edits.put(label, newAttrs);
			}
		}

		m_FsCache.edit(edits, null, null, null);

		//Scale any value tables now that font size has changed
		for (FsNode node : m_NodeMapping.keySet()) {
			if (node instanceof ValueTable) {
				((ValueTable)node).fontSizeChanged();
			}
		}
	}

    /**
     * @param cell to process port colours for.
     * @return the new colours for the PortPincells it contains.
     */
	private Collection<FsPortPinCell> refreshPortColours(final DefaultGraphCell cell) {
		List<FsPortPinCell> ports = new ArrayList<FsPortPinCell>();
		if (cell instanceof FsNodeCell) {
			for (FsPortPinCell ppCell : FsNodeCell.class.cast(cell).getPortPinCells()) {
				GraphConstants.setForeground(ppCell.getAttributes(), ppCell.getPortColour(getFlowsheet()));
				ports.add(ppCell);
			}
		}
		return ports;
	}

    private boolean isIncluded(final GraphModelEvent evt, final DefaultGraphCell cell) {
		final GraphModelEvent.GraphModelChange change = evt.getChange();
        final Map<Object, AttributeMap> attrs = change.getPreviousAttributes();
        if (attrs == null) return false;
        return attrs.containsKey(cell);
    }

    private Flowsheet getFlowsheet() {
        return m_Model.getFlowsheet();
    }

    private boolean isCellShowing(final DefaultGraphCell cell) {
        final Boolean showing = FsGraphConstants.getShowing(cell.getAttributes());
        // A cell with no showing flag counts as showing.
        return showing == null || Boolean.TRUE.equals(showing);
    }

    //These methods probably need to be placed somewhere else in the long-term (done specifically on the object)
    private boolean isPointsChange(final FsElementCell dCell, final Map newAttr) {
        final Iterator it = newAttr.keySet().iterator();
        while (it.hasNext()) {
            Object attrKey = it.next();
            // Attribute keys are matched by name, ignoring case.
            if ("points".equalsIgnoreCase(attrKey.toString())) return true;
        }
        return false;
    }

    private boolean isBoundsChange(final FsElementCell dCell, final Map newAttr) {
        final Iterator it = newAttr.keySet().iterator();
        while (it.hasNext()) {
            Object attrKey = it.next();
            String keyAsString = attrKey.toString();
            // A transform change counts as a reshape as well as a bounds change.
            if ("bounds".equalsIgnoreCase(keyAsString) || "transform".equalsIgnoreCase(keyAsString)) return true;
        }
        return false;
    }

    private Set<FsConnectionCell> getEdgesChanged(Map<Object, AttributeMap> oldAttrs,
												  Map<Object, AttributeMap> newAttrs,
												  Collection<FsElementCell> nodeCells,
												  Set<FsElementCell> linesChanged) {
		Set<FsConnectionCell> edgesForReroute = new HashSet<FsConnectionCell>();
        Set<Object> potentialEdgeChanges = DefaultGraphModel.getEdges(m_Model, nodeCells.toArray());

        //Also need the edges attached to any changed Port Pin.
        for (Object obj : oldAttrs.keySet() ) {
            // Edges on changed port pins are included in both directions, even when their node
            // itself did not move.
            if (obj instanceof FsPortPinCell) {
                Object[] targetEdges = DefaultGraphModel.getEdges(m_Model, obj, true);
                Object[] sourceEdges = DefaultGraphModel.getEdges(m_Model, obj, false);
                Collections.addAll(potentialEdgeChanges, targetEdges);
                Collections.addAll(potentialEdgeChanges, sourceEdges);
            }
        }

		for (Object obj : potentialEdgeChanges) {
			if (!(obj instanceof FsConnectionCell)) {
                Debug.warn("Unexpected connection type '" + obj + "': " + obj.getClass().getName());
                continue;
            }

			FsConnectionCell edge = FsConnectionCell.class.cast(obj);
            //don't reroute connections whose lines have been changed directly.
            if (linesChanged.contains(edge)) continue;

			Pair<FsConnection.FsPoint, FsConnection.FsPoint> endPoints = edge.getConnection().getEndPoints();
			// Edges with an endpoint node missing from the map are skipped rather than rerouted.
			DefaultGraphCell src = m_NodeMapping.get(endPoints.first.m_Connectable);
			if (src == null) {
				Debug.warn("Connection source not in node map: " + endPoints.first.m_Connectable);
				continue;
			}
			DefaultGraphCell tgt = m_NodeMapping.get(endPoints.second.m_Connectable);
			if (tgt == null) {
				Debug.warn("Connection target not in node map: " + endPoints.second.m_Connectable);
				continue;
			}
			//add the edge to rerouted edges.
			edgesForReroute.add(edge);
        }
		return edgesForReroute;
    }

	/**
	 * Order cells in graph model to match Z order.
	 * (Optional Test for Group assumption)
	 */
	private void ensureZOrder() {
		//Sort by Z order (reversed for what cells expect)
        List<FsNode> nodes = new ArrayList(getFlowsheet().getNodes());
        // The reverse comparator gives the order the model expects.
        Collections.sort(nodes, ZOrderComparator.getReverseInstance());

		//remove children
		Set<FsNode> del = new HashSet<FsNode>();
		for (FsNode node : nodes.toArray(new FsNode[nodes.size()])) {
			// Any node with children is dropped together with its direct children. Their order is
			// left to the group cell.
			if (!node.isLeaf()) {
				del.add(node);
				del.addAll(node.getChildren());
			}
		}
        nodes.removeAll(del);

		List<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();
		for (FsNode node : nodes) {
			cells.add(getNodeCell(node));
		}

        m_Model.ensureOrder(cells);
    }

	/**
	 * A decoration change has been detected on an element.
	 * @param evt
	 */
	public void decorationChange(FsElementDecorationEvent evt) {
		final FsElementCell nCell = getCell(evt.getFsElement());
		if (nCell == null) {
			Debug.warn("Decoration Change on unknown cell " + evt.getFsElement());
			Thread.dumpStack();
			return;
		}
		final AttributeMap attrs = new AttributeMap();
		final Map<Object, AttributeMap> attrChanges = new HashMap<Object, AttributeMap>();

		// The element is muted while its decoration is written, so the resulting graph change is
		// not pushed back.
		m_Updating.add(evt.getFsElement());
		try {
			FsGraphConstants.setDecorationSet(attrs, evt.getDecorationSet());
			attrChanges.put(nCell, attrs);
			m_FsCache.edit(attrChanges, null, null, null);
		} finally {
			m_Updating.remove(evt.getFsElement());
		}
	}

	@Override
	public void nodeChildChange(FsNodeChildChangeEvent evt) {
		ParentMap pm = new ParentMap();
		switch (evt.getType()) {
			case ADDED:
				// An added child is placed under its parent's cell. A removed child gets a null
				// parent in the ParentMap.
				pm.addEntry(getCell(evt.getChild()), getCell(evt.getParent()));
				break;
			case REMOVED:
				pm.addEntry(getCell(evt.getChild()), null);
				break;
		}
		m_FsCache.edit(null, null, pm, null);
	}
}
