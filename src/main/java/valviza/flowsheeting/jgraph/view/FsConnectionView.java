package valviza.flowsheeting.jgraph.view;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jgraph.graph.CellHandle;
import org.jgraph.graph.CellView;
import org.jgraph.graph.EdgeRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphContext;

import valviza.flowsheeting.ConnectionDialog;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsElementCell;
import valviza.flowsheeting.FsLabel;
import valviza.flowsheeting.jgraph.FsConnectionCell;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.RendererManager;
import valviza.flowsheeting.jgraph.RubberStampRenderer;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.views.ShowParseError;
import valviza.undo.UndoableConnectionChangeEdit;
import valviza.util.gui.DialogUtilities;

/**
 * Edge view whose handle keeps the segments next to a dragged point horizontal or vertical.
 */
public class FsConnectionView extends EdgeView {
	public static class ConnectionRenderer extends EdgeRenderer implements RubberStampRenderer {}

	/**
	 * This {@link MultiCellEditor} handles editing of {@link UnitConnection}s.
	 */
	public static final MultiCellEditor EDITOR = new MultiCellEditor() {
		@Override
		public final boolean accept(CellView[] views) {
			// False both for foreign elements and for a selection of labels only, because either
			// gives an empty list.
			return !getConnectionsIfAcceptable(views).isEmpty();
		}

		/**
		 * Returns the {@link FsConnection}s that are contained by the specified
		 * {@link CellView}s, if all of the elements in <code>views</code> are
		 * label or connection elements.  Otherwise, returns an empty list.
		 */
		private List<FsConnection> getConnectionsIfAcceptable(CellView[] views) {
			List<FsConnection> result = new ArrayList<FsConnection>(views.length);

			for (CellView view : views) {
				// Every view's cell is cast to FsElementCell, so any other cell type throws
				// ClassCastException.
				FsElement element = ((FsElementCell)view.getCell()).getFsElement();
				if (element instanceof FsConnection) {
					result.add((FsConnection)element);
				} else if (!(element instanceof FsLabel)) {
					// We have a "foreign" element in the list, so we're not
					// responsible for anything.
					return Collections.emptyList();
				}
			}

			return result;
		}

		@Override
		public boolean edit(FsGraph graph, CellView[] views) {
			List<FsConnection> conns = getConnectionsIfAcceptable(views);

			// One connection gets the full connection dialog; anything else, including an empty
			// list, gets the style dialog.
			if (conns.size() == 1) {
				return editConnection(graph, conns.iterator().next());
			} else {
				// Multi-select of connections and labels.
				return editElements(graph, conns);
			}
		}

		private boolean editElements(FsGraph graph, List<FsConnection> conns) {
			ModelEntity flowsheet = getFlowsheet(graph);

			// Only UnitConnections reach the style dialog; other connection types in the selection
			// are skipped.
			List<UnitConnection> oldConns = ImmutableList.copyOf(Iterables.filter(conns,
			                                                                     UnitConnection.class));
			Collection<UnitConnection> newConns = ConnectionDialog.showConnectionSytleDialog(
				DialogUtilities.getWindowForComponent(null), flowsheet, oldConns);

			// Null means the dialog was cancelled; nothing changes.
			if (newConns == null) {
				return false;
			}

			// Wraps the change in one compound edit so it undoes as a single step. On a
			// RuntimeException the edit is cancelled, and endCompoundEdit still runs in the
			// finally block.
			flowsheet.startCompoundEdit();
			try {
				// The dialog is expected to return one new connection for each old one.
				assert oldConns.size() == newConns.size();
				flowsheet.addEdit(UndoableConnectionChangeEdit.doModify(flowsheet, oldConns, newConns));
				graph.setSelectedElements(newConns);
			} catch (RuntimeException ex) {
				flowsheet.cancelCompoundEdit();
				throw ex;
			} finally {
				flowsheet.endCompoundEdit("edit connections");
			}
			return true;
		}

		/**
		 * Parses user input in a {@link ConnectionDialog} to get a new
		 * {@link FsConnection} that can be substituted for <code>conn</code>.
		 * If a new connection was successfully created, and no error occurred
		 * during the edit operation, it is added to the flowsheet, <code>conn</code>
		 * is replaced in the diagram by the new connection, and this method
		 * returns <code>true</code>.  Otherwise, it returns <code>false</code>
		 * and <code>conn</code> is left untouched in the diagram.
		 */
		public boolean editConnection(FsGraph graph, FsConnection conn) {
			// Only UnitConnections can be edited here; other connections return false untouched.
			if (!(conn instanceof UnitConnection)) {
				return false;
			}

			// Selects the connection before the dialog opens, so it is the one highlighted while
			// editing.
			graph.setSelectedElements(Collections.singleton(conn));

			ModelEntity flowsheet = getFlowsheet(graph);

			UnitConnection newConn = ConnectionDialog.showConnectionDialog(
				DialogUtilities.getWindowForComponent(null), flowsheet, (UnitConnection)conn);

			if (newConn == null) {
				return false;
			}

			flowsheet.startCompoundEdit();

			try {
				// A ParseFailedException shows an error, cancels the compound edit and returns
				// false; the finally block still ends the compound edit.
				flowsheet.replaceConnection(conn, newConn);
				graph.setSelectedElements(Collections.singleton(newConn));
			} catch (ParseFailedException e) {
				new ShowParseError().handle("Edit Connection", null);
				flowsheet.cancelCompoundEdit();
				return false;
			} finally {
				flowsheet.endCompoundEdit("edit connection");
			}

			return true;
		}

		private ModelEntity getFlowsheet(FsGraph graph) {
			return (ModelEntity)graph.getModel().getFlowsheet();
		}

		@Override
		public String getActionName(Collection<? extends FsElement> elements) {
			// Only connections are counted for the wording; selected labels are ignored.
			int numConns = Iterables.size(Iterables.filter(elements, FsConnection.class));
			return numConns == 1
			       ? "Edit connection"
			       : "Edit connections";
		}
	};

	/**
	 * Edge handle that moves bend points while keeping the segments next to them horizontal or
	 * vertical.
	 */
	public static class OrthogonalConstrainingEdgeHandle extends EdgeHandle {
		private enum SelectionType {
			POINT, LINE
		}

		/**
		 * Neighbour points that must follow the dragged point. Null when that side is not
		 * constrained.
		 */
		protected Point2D nextPoint;
		protected MoveConstraint nextConstraint;

		private enum MoveConstraint {
			HORIZONTAL, VERTICAL
		}

		protected Point2D previousPoint;
		protected MoveConstraint previousConstraint;

		public OrthogonalConstrainingEdgeHandle(EdgeView edge, GraphContext ctx) {
			super(edge, ctx);
		}

		/**
		 * Moves the selected point while keeping its neighbouring segments
		 * horizontal or vertical.
		 */
		@Override
		public void mouseDragged(MouseEvent event) {
			// Converts the mouse position from screen to graph coordinates.
			Point2D p = graph.fromScreen(new Point(event.getPoint()));

			// Checks if we are in the middle of editing and if
			// we have the cached point from start editing
			if (isEditing() && currentPoint != null) {
				// Checks if the cell and the parent are disconnectable
				// If the edge is a loop this is always true
				boolean disconnectable = (!source && !target)
				                         || ((graph.isDisconnectable())
				                             && GraphConstants.isDisconnectable(orig.getAllAttributes()));

				// Checks if the source and the source port are disconnectable
				if (source) {
					disconnectable = disconnectable
					                 && ((orig.getSource() == null
					                      && orig.getSourceParentView() == null)
					                     || ((orig.getSource() != null)
					                         && GraphConstants.isDisconnectable(orig
						                                                            .getSource().getParentView()
						                                                            .getAllAttributes()))
					                     || ((orig.getSourceParentView() != null) && GraphConstants
						                         .isDisconnectable(orig.getSourceParentView()
						                                                   .getAllAttributes())));
				}

				// Checks if the target and the target port are disconnectable
				if (target) {
					disconnectable = disconnectable
					                 && ((orig.getTarget() == null
					                      && orig.getTargetParentView() == null)
					                     || ((orig.getTarget() != null)
					                         && GraphConstants.isDisconnectable(orig
						                                                            .getTarget().getParentView()
						                                                            .getAllAttributes()))
					                     || ((orig.getTargetParentView() != null) && GraphConstants
						                         .isDisconnectable(orig.getTargetParentView()
						                                                   .getAllAttributes())));
				}

				// Do not allow connections with ports but preview disconnects
				if ((!source || !snap(true, event.getPoint()))
				    && (!target || !snap(false, event.getPoint()))
				    && disconnectable) {
					/**
					 * This checks if the edge will have a source
					 * or target point at the new location after
					 * the live preview ends.
					 */
					boolean acceptSource = (source
					                        && (graph.getModel().acceptsSource(edge.getCell(), null)
					                            || graph
						                               .isPreviewInvalidNullPorts()));
					boolean acceptTarget = (target
					                        && (graph.getModel().acceptsTarget(edge.getCell(), null)
					                            || graph
						                               .isPreviewInvalidNullPorts()));

					// Points between the ends (neither source nor target) are always moved.
					if (acceptSource || acceptTarget || (!source && !target)) {
						edgeModified = true;

						// Cache invalid regions for faster repaint
						Rectangle2D dirty = edge.getBounds();
						if (edge.getSource() != null) {
							dirty.add(edge.getSource().getParentView().getBounds());
						}
						if (edge.getTarget() != null) {
							dirty.add(edge.getTarget().getParentView().getBounds());
						}

						// Paints the XOR state for the preview if active
						if (graph.isXorEnabled()) {
							overlay(graph.getGraphics());
						}

						// Recomputes the point from the snapped screen position.
						p = graph.fromScreen(graph.snap(new Point(event.getPoint())));

						/**
						 * The original edge view, obtained using getMapping
						 * with the create flag set to false.
						 */
						EdgeView tmpOrig = (EdgeView)
							                   graph.getGraphLayoutCache().getMapping(edge.getCell(),
							                                                          false);
						// Neighbour coordinates are taken from the original, pre-drag view. Every
						// coordinate is clamped to be non-negative.
						if (previousPoint != null && nextPoint != null) {
							Point2D origPointN = tmpOrig.getPoint(currentIndex + 1);
							Point2D origPointP = tmpOrig.getPoint(currentIndex - 1);
							Point2D np = new Point2D.Double();
							Point2D pp = new Point2D.Double();
							// Only previousConstraint is consulted here. Segments are assumed to
							// alternate, so the previous neighbour follows one axis and the next
							// neighbour follows the other.
							if (previousConstraint == MoveConstraint.HORIZONTAL) {
								p.setLocation(Math.max(0, p.getX()),
								              Math.max(0, p.getY()));
								pp.setLocation(Math.max(0, p.getX()),
								               Math.max(0, origPointP.getY()));
								np.setLocation(Math.max(0, origPointN.getX()),
								               Math.max(0, p.getY()));
							} else {
								p.setLocation(Math.max(0, p.getX()),
								              Math.max(0, p.getY()));
								pp.setLocation(Math.max(0, origPointP.getX()),
								               Math.max(0, p.getY()));
								np.setLocation(Math.max(0, p.getX()),
								               Math.max(0, origPointN.getY()));
							}
							currentPoint.setLocation(p);
							previousPoint.setLocation(pp);
							nextPoint.setLocation(np);
						} else if (previousPoint != null) {
							// With only a previous neighbour, the point moves along a single axis
							// and the neighbour shifts with it, so the shared segment moves
							// sideways as a whole.
							Point2D origPoint = tmpOrig.getPoint(currentIndex);
							Point2D origPointP = tmpOrig.getPoint(currentIndex - 1);
							Point2D pp = new Point2D.Double();
							if (previousConstraint == MoveConstraint.HORIZONTAL) {
								p.setLocation(Math.max(0, p.getX()),
								              Math.max(0, origPoint.getY()));
								pp.setLocation(Math.max(0, p.getX()),
								               Math.max(0, origPointP.getY()));
							} else {
								p.setLocation(Math.max(0, origPoint.getX()),
								              Math.max(0, p.getY()));
								pp.setLocation(Math.max(0, origPointP.getX()),
								               Math.max(0, p.getY()));
							}
							currentPoint.setLocation(p);
							previousPoint.setLocation(pp);
						} else if (nextPoint != null) {
							// Same as the previous-only case, but dragging the following
							// neighbour.
							Point2D origPoint = tmpOrig.getPoint(currentIndex);
							Point2D origPointN = tmpOrig.getPoint(currentIndex + 1);
							Point2D np = new Point2D.Double();
							if (nextConstraint == MoveConstraint.HORIZONTAL) {
								p.setLocation(Math.max(0, p.getX()),
								              Math.max(0, origPoint.getY()));
								np.setLocation(Math.max(0, p.getX()),
								               Math.max(0, origPointN.getY()));
							} else {
								p.setLocation(Math.max(0, origPoint.getX()),
								              Math.max(0, p.getY()));
								np.setLocation(Math.max(0, origPointN.getX()),
								               Math.max(0, p.getY()));
							}
							currentPoint.setLocation(p);
							nextPoint.setLocation(np);
						} else {
							// No constrained neighbours: the point moves freely, clamped to
							// non-negative coordinates.
							p.setLocation(Math.max(0, p.getX()),
							              Math.max(0, p.getY()));
							currentPoint.setLocation(p);
						}
						// Dragging an end point detaches it from its port.
						if (source) {
							edge.setPoint(0, p);
							edge.setSource(null); // disconnect
						} else if (target) {
							edge
								.setPoint(edge.getPointCount() - 1,
								          p);
							edge.setTarget(null); // disconnect
						}

						edge.update(graph.getGraphLayoutCache()); // update
						// the
						// view

						// Cache invalid regions for faster repaint
						dirty.add(edge.getBounds());

						// Either paints the XOR state for the live
						// preview or
						// invalidates the respective regions
						if (graph.isXorEnabled()) {
							// Paints xor over new state
							overlay(graph.getGraphics());
						}
						// Repaints invalid (dirty) region
						else {
							// Cache invalid regions for faster
							// repaint
							if (edge.getSource() != null) {
								dirty.add(edge.getSource().getParentView()
								          .getBounds());
							}
							if (edge.getTarget() != null) {
								dirty.add(edge.getTarget().getParentView()
								          .getBounds());
							}
							// Without XOR painting, only the union of the old and new bounds is
							// repainted.
							graph.repaint((int) dirty.getX(), (int) dirty.getY(),
							              (int) dirty.getWidth(),
							              (int) dirty.getHeight());
						}
					}
				}
			}
		}

		@Override
		public void mouseMoved(MouseEvent event) {
			super.mouseMoved(event);
			if (event.isConsumed()) {
				return;
			}
		}

		/**
		 * Selects the handle or segment under the mouse and records the
		 * constraints of its neighbouring points.
		 */
		@Override
		public void mousePressed(MouseEvent event) {
			// Only leaf edges can be edited through this handle.
			if (!edge.isLeaf()) {
				return;
			}

			boolean bendable = graph.isBendable() && GraphConstants.isBendable(edge.getAllAttributes());
			int x = event.getX();
			int y = event.getY();
			int index = 0;
			// Picks the first point handle that contains the click.
			for (index = 0; index < r.length; index++) {
				if (r[index].contains(x, y)) {
					setPointsAndConstraints(index, SelectionType.POINT);
					break;
				}
			}

			// If no point handle was hit, finds the segment nearest the click. For points A, B, C,
			// D with the click closest to B-C, index becomes 2, and B is selected as a LINE.
			if (!isEditing() && bendable) {
				int s = graph.getHandleSize();
				Rectangle2D rect = graph.fromScreen(new Rectangle(x - s, y - s, 2 * s,
				                                                  2 * s));
				if (edge.intersects(graph, rect)) {
					Point2D point = graph.fromScreen(graph.snap(new Point(event.getPoint())));
					double min = Double.MAX_VALUE;
					double dist = 0;

					for (int i = 0; i < edge.getPointCount() - 1; i++) {
						Point2D p = edge.getPoint(i);
						Point2D p1 = edge.getPoint(i + 1);

						// Squared distance is enough to compare segments.
						dist = new Line2D.Double(p, p1).ptSegDistSq(point);

						if (dist < min) {
							min = dist;
							index = i + 1;
						}
					}

					setPointsAndConstraints(index - 1, SelectionType.LINE);
				}
			}

			// Consumes the event once editing starts, so other listeners do not act on the same
			// press.
			if (isEditing()) {
				event.consume();
			}
		}

		/**
		 * Treats r.length as the point count: index 0 is the source and r.length - 1 the target.
		 * Two points count as linked by HORIZONTAL when their x values are exactly equal, i.e. the
		 * segment between them is vertical and moves sideways.
		 */
		private void setPointsAndConstraints(int index, SelectionType sType) {
			currentPoint = edge.getPoint(index);
			currentIndex = index;
			nextPoint = null;
			previousPoint = null;

			// For the first inner point, only the next neighbour is constrained; the source end
			// stays free.
			if (index == 1 && r.length >= 4) {
				nextPoint = edge.getPoint(2);
				nextConstraint =
					Double.class.cast(currentPoint.getX()).equals(nextPoint.getX())
					? MoveConstraint.HORIZONTAL : MoveConstraint.VERTICAL;
			} else if (r.length >= 4 && index == r.length - 2) {
				// For the last inner point, only the previous neighbour is constrained; the target
				// end stays free.
				previousPoint = edge.getPoint(r.length - 3);
				previousConstraint =
					Double.class.cast(currentPoint.getX()).equals(previousPoint.getX())
					? MoveConstraint.HORIZONTAL : MoveConstraint.VERTICAL;
			} else if (index > 1 && r.length >= 5 && index < r.length - 2) {
				nextPoint = edge.getPoint(index + 1);
				nextConstraint =
					Double.class.cast(currentPoint.getX()).equals(nextPoint.getX())
					? MoveConstraint.HORIZONTAL : MoveConstraint.VERTICAL;
				// A segment drag constrains only the next point, so both ends of the segment move
				// together along one axis.
				if (sType != SelectionType.LINE) {
					previousPoint = edge.getPoint(index - 1);
					previousConstraint =
						Double.class.cast(currentPoint.getX()).equals(previousPoint.getX())
						? MoveConstraint.HORIZONTAL : MoveConstraint.VERTICAL;
				}
			}
			// These flags make mouseDragged detach the matching end of the edge.
			source = index == 0;
			target = index == r.length - 1;
		}

		/**
		 * Marks the flowsheet as modified if the edge was changed.
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			// The flowsheet is marked modified only if a drag actually changed the edge.
			if (edgeModified) {
				// Casts the graph to FsGraph, so this handle works only inside an FsGraph.
				FsGraph.class.cast(graph).getModel().getFlowsheet().setModified();
			}
			super.mouseReleased(e);
		}
	}

	public FsConnectionView(FsConnectionCell cell) {
		super(cell);
	}

	public FsConnectionCell getConnectionCell() {
		return FsConnectionCell.class.cast(getCell());
	}

	/**
	 * Returns the shared renderer object for this view.
	 */
	@Override
	public EdgeRenderer getRenderer() {
		// All connection views share one renderer from RendererManager.
		return RendererManager.getRenderer(ConnectionRenderer.class);
	}

	@Override
	public CellHandle getHandle(GraphContext context) {
		return new OrthogonalConstrainingEdgeHandle(this, context);
	}

	public CharSequence getToolTipText(MouseEvent event) {
		// Casts the event source to FsGraph, so tooltips work only inside an FsGraph.
		FsGraph graph = (FsGraph) event.getSource();
		Flowsheet flowsheet = graph.getModel().getFlowsheet();
		return getConnectionCell().getConnection().getToolTipText(flowsheet, event);
	}
}
