/*
 * Customises the JGraph UI delegate for a flowsheet graph: mouse handling, zoom and scroll, how
 * editing starts, drag-and-drop wiring, and painting of dashed association lines. The mouse
 * handler made in createMouseListener also takes wheel events, which installListeners registers
 * after the superclass install; uninstallListeners undoes this in reverse. Associations are
 * painted after the superclass overlay. For each visible node, a line runs from its centre to each
 * visible associate, which is either another node's centre or the midpoint of a connection's path.
 * Each line is clipped against the node boxes by avoidRectangle and setIntersection. Most methods
 * cast the hosting graph to FsGraph through getFsGraph.
 */
package valviza.flowsheeting.jgraph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jgraph.graph.CellHandle;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphContext;
import org.jgraph.plaf.basic.BasicGraphUI;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.GrainViewManager;
import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsElementCell;
import valviza.flowsheeting.FsNode;
import valviza.gpparser.ParseFailedExceptionHandler;
import valviza.gpromskit.flowsheeting.FlowsheetDnDHandler;
import valviza.gpromskit.flowsheeting.view.UnitView;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.Debug;
import valviza.util.ServiceLocator;
import valviza.util.gui.TargetedDropTargetListener;

public class PSEGraphUI extends BasicGraphUI {
	
	public static final String MOUSE_LISTENER_KEY = "mouselistener";

	/**
	 * Margin in graph units added around a node's bounds before clipping an association line, so
	 * the dashed line stops just outside the box.
	 */
	private static final double ASSOC_CLIP_MARGIN = 3.0;
	private static final float ASSOC_STROKE_WIDTH = 2.0f;
	/**
	 * Dash pattern for association lines: 8 units drawn, then a gap of 4.
	 */
	private static final float[] ASSOC_DASH_ATTRS = { 8.0f, 4.0f };
	private static final Color ASSOC_STROKE_COLOUR = Color.BLACK;
	
  // scaling factor applied per zoom step
  static final float  ZOOM_RATIO  =   (float)Math.pow(2, 0.5);  


	static {
		// These limits are static fields of BasicGraphUI, so setting them to 2000 affects every
		// BasicGraphUI once this class is loaded.
		MAXCELLS = 2000;
		MAXHANDLES = 2000;
		MAXCLIPCELLS = 2000;
	}

	/**
	 * Kept so uninstallListeners can remove the same listener it registered.
	 */
	private DropTargetListener m_DropTargetListener;
	
	/**
	 * Root handle made by createHandle for a non-empty selection; its extra step runs after
	 * super.mouseReleased has applied the move, so the origin adjustment sees the final positions.
	 */
	private class PSERootHandle extends BasicGraphUI.RootHandle {
		public PSERootHandle(GraphContext ctx) {
			super( ctx);
		}
		
		public void mouseReleased(MouseEvent evt) {
		    super.mouseReleased( evt);
		    
		    // Adjust object positions to ensure they have
		    // (0,0) as their top-left corner
		    getFsGraph().getController().adjustToOrigin( getFsGraph().getModel().getFlowsheet());
		}
	}
	
	/**
	 * Mouse handler returned by createMouseListener; it also handles wheel events, which
	 * installListeners registers separately.
	 */
	private class PSEGraphMouseListener extends BasicGraphUI.MouseHandler {
		
		/**
		 * Divisor for wheel scrolling: one notch moves the view by a twentieth of its visible
		 * height.
		 */
		private static final int    MouseWheelScrollIncrementFactor    =  20;
		
		private PSEGraphMouseListener() {
			PSEGraphUI.this.super();
		}
		
		/**
		 * Builds a new MouseEvent with the same fields, so the superclass handlers get a separate
		 * object and consuming it does not consume the original; a null event stays null.
		 */
		private MouseEvent cloneMouseEvent( MouseEvent evt) {
			if (evt == null) {
				return null;
			}
			return new MouseEvent( 
					evt.getComponent(), 
					evt.getID(), 
					evt.getWhen(), 
					evt.getModifiers(), 
					evt.getX(),
					evt.getY(),
					evt.getXOnScreen(),
					evt.getYOnScreen(),
					evt.getClickCount(),
					evt.isPopupTrigger(),
					evt.getButton());
		}
		
		protected void postProcessSelection( MouseEvent evt, Object cell, boolean wasSelected) {
			// NOTE: avoid deselecting cells when right-clicked
			//       (contrary to super's implementation)
			if (SwingUtilities.isRightMouseButton( evt)) {
				return;
			}
			
			super.postProcessSelection( evt, cell, wasSelected);
		}
		
		public void mouseReleased( MouseEvent evt) {
			super.mouseReleased( cloneMouseEvent( evt));
		}
		
		public void mouseDragged( MouseEvent evt) {
			super.mouseDragged( cloneMouseEvent( evt));
		}

		/**
		 * If an inline edit is open and the graph stops editing on click, the edit is committed
		 * first; if committing fails, the press is dropped and the editor stays open.
		 */
		public void mousePressed( MouseEvent evt) {
		    if (PSEGraphUI.this.isEditing( graph) &&
		        graph.getInvokesStopCellEditing()) {
		        if (!PSEGraphUI.this.stopEditing( graph)) {
		            return;
		        }
		    }

		    super.mousePressed( cloneMouseEvent( evt));
		}

		
		/**
		 * Replaces the superclass handling: on a read-only flowsheet the event is consumed up
		 * front, which skips the cursor reset below but still forwards the event to the handle and
		 * the marquee.
		 */
		public void mouseMoved(MouseEvent event) {
			FsGraph srcGraph = FsGraph.class.cast( event.getSource());
			
			if (!srcGraph.getModel().getFlowsheet().isWritable()) {
				event.consume();
			}
			// previousCursor is captured on the first move and cleared once it has been restored.
			if (previousCursor == null) {
			    previousCursor = srcGraph.getCursor();
			}
			
			if (srcGraph.isEnabled()) {
				// Forward events to the handle
				if (handle != null) {
				  handle.mouseMoved(event);
				}
				
				// Ensure cursor is reset
				if (!event.isConsumed()&& previousCursor != null) {
				  Cursor currentCursor = srcGraph.getCursor();
				  
				  if (currentCursor != previousCursor) {
				    srcGraph.setCursor(previousCursor);
				  }
				  previousCursor = null;
				}

				// Update the marquee as required
				if (marquee != null) {
				  marquee.mouseMoved(event);
				}
			}
		}
		
		// support Ctrl+MouseWheel for zooming
    public void mouseWheelMoved( MouseWheelEvent evt) {
        // Consumed events are ignored, and each handled event is consumed so later listeners skip
        // it.
        if (evt.isConsumed()) {
            return;
        }
        evt.consume();
        if (evt.isControlDown()) {
            // zoom in/out
            FsGraph    srcGraph    =   FsGraph.class.cast( evt.getSource());
            double     scale       =   srcGraph.getScale();

            // One notch up (rotation -1) multiplies the scale by √2 and one notch down divides by
            // √2. For example, scale 1.0 with rotation -2 becomes 2.0. Zooming in is capped at 10,
            // with no lower bound.
            scale *= Math.pow(1.0f/ZOOM_RATIO,  evt.getWheelRotation());
            if (scale > 10.0) {
                scale   =   10.0;
            }
            srcGraph.setScale( scale, srcGraph.getCenterPoint());
        } else {
            // scroll graph canvas
            Rectangle rect = PSEGraphUI.this.graph.getVisibleRect();

            // Scrolls by rotation × visible height / 20. For example, a view 600 pixels high with
            // rotation 1 moves the rectangle down 30 pixels.
            rect.translate( 
                 0,
                 (int)(evt.getWheelRotation() * rect.getHeight() / MouseWheelScrollIncrementFactor)
            );
            PSEGraphUI.this.graph.scrollRectToVisible( rect);
        }
    }
	}
	
	/**
	 * Passed to the FlowsheetDnDHandler created in installListeners.
	 */
	private ParseFailedExceptionHandler m_ParseFailedExceptionHandler = null;
	
	public PSEGraphUI( ParseFailedExceptionHandler parseFailedExceptionHandler) {
		m_ParseFailedExceptionHandler = parseFailedExceptionHandler;
	}
	
	@Override
	/**
	 * Override to prevent deselecting Cells on a right mouse click when
	 * an ancestor of the clicked Cell is already selected.
	 */
	public void selectCellForEvent( Object cell, MouseEvent event) {
		// On a right-click, the clicked cell and every selected cell must be DefaultGraphCell
		// instances. isNodeAncestor also counts the cell itself, so right-clicking a cell that is
		// already selected leaves the selection unchanged.
		if (SwingUtilities.isRightMouseButton( event)) {
			DefaultGraphCell	fsCell	=	DefaultGraphCell.class.cast( cell);
			
			for (Object obj : graph.getSelectionCells()) {
				DefaultGraphCell	selCell = DefaultGraphCell.class.cast( obj);
				
				if (fsCell.isNodeAncestor( selCell)) {
					// already got it as a parent, do nothing
					return;
				}
			}
		}
		// preserve default behaviour for all other cases
		super.selectCellForEvent( cell, event);
	}

	/**
	 * Used for shift-left-click: opens the unit's default model on the topology tab through the
	 * GrainViewManager service. Beeps and returns false when the focused view is not a unit or the
	 * unit has no default model.
	 */
	private boolean openModelUnderCursor() {
		if (!(focus instanceof UnitView)) {
			return false;
		}
		
		UnitView		view			=	(UnitView)focus;
		ModelEntity	model		= view.getUnit().resolveDefaultModel();
		
		if (model == null) {
			// no model to be opened
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
	
		ServiceLocator.get( GrainViewManager.class).showView( model, GrainTab.TOPOLOGY);
		
		return true;
	}

	/**
	 * Returns whether editing began. A click that is not a left click never edits, a
	 * shift-left-click opens the model instead, and a null event skips both checks. Only an
	 * FsElementCell is edited, through FsGraph.editCells with its element rather than the inline
	 * JGraph editor.
	 */
	protected boolean startEditing( Object cell, MouseEvent evt) {
		if (evt != null) {
			if (!SwingUtilities.isLeftMouseButton( evt)) {
				return false;
			} else if (evt.isShiftDown()) {
				return openModelUnderCursor();
			}
		}
		
		if (cell instanceof FsElementCell) {
			FsElementCell cellObj = (FsElementCell) cell;
			FsElement nodeObj = cellObj.getFsElement();
			
			// Edit the element behind the cell
			getFsGraph().editCells( Collections.singleton( nodeObj));
		} else {
			Debug.warn( "Unsupported Cell type: " + cell);
			return false;
		}
		return true;
	}
	
	/**
	 * The flowsheet is cast to ModelEntity, so installing requires the flowsheet to be one. Wheel
	 * registration follows super.installListeners so that it sees the mouse listener the
	 * superclass installed.
	 */
	protected void installListeners() {
		m_DropTargetListener = new TargetedDropTargetListener();
		new DropTarget( getFsGraph(), m_DropTargetListener);
		
	    getFsGraph().setTransferHandler(
	    	new FlowsheetDnDHandler( 
    			getFsGraph(), 
    			(ModelEntity)getFsGraph().getModel().getFlowsheet(), 
    			m_ParseFailedExceptionHandler)
	    );
	    
		super.installListeners();
		
	    if (mouseListener instanceof MouseWheelListener) {
	        graph.addMouseWheelListener( MouseWheelListener.class.cast( mouseListener));
	    }
	}
	
	/**
	 * Drop listener, drop target and transfer handler are cleared only when a drop target exists;
	 * the wheel listener is removed before the superclass uninstall.
	 */
	protected void uninstallListeners() {
		if (getFsGraph().getDropTarget() != null) {
			getFsGraph().getDropTarget().removeDropTargetListener( m_DropTargetListener);
			getFsGraph().setDropTarget( null);
			getFsGraph().setTransferHandler( null);
		}
		
	    if (mouseListener instanceof MouseWheelListener) {
	        graph.removeMouseWheelListener( 
                MouseWheelListener.class.cast( mouseListener)
            );
	    }
	    
		super.uninstallListeners();
	}
	
    public void paint( Graphics g, JComponent c) {
        super.paint( g, c);

        if(!graph.isDoubleBuffered())
          paintOverlay(g);
    }
	
	protected void paintOverlay(Graphics g) {
	  super.paintOverlay(g);
      paintAssociations( g);
	}

	/**
	 * A node whose cell is hidden in the layout cache is skipped along with all of its
	 * associations; drawAssociation also skips hidden associates.
	 */
	private void paintAssociations( Graphics g) {
	    FsGraphController controller = getFsGraph().getController();
  	
		for (FsNode node : getFsGraph().getModel().getFlowsheet().getNodes()) {
      if (!getFsGraph().getGraphLayoutCache().isVisible( controller.getNodeCell( node))) {
        continue;
      }
			for (FsElement associate : node.getAssociations()) {
				drawAssociation( g, node, associate);
			}
		}
	}
	
	/**
	 * Points are in model coordinates, and the copied Graphics is scaled by the graph zoom so the
	 * lines follow the cells. The node end is moved to where the line leaves its margin-expanded
	 * box, and a node associate's end is clipped the same way. A connection end stays at the path
	 * midpoint. The copy is disposed so the stroke and hints do not reach the caller's Graphics.
	 */
	protected void drawAssociation( Graphics g, FsNode node, FsElement associate) {
		Point2D p1 = node.getCentrePoint(), p2;
		FsConnection conn;
    FsGraphController controller = getFsGraph().getController();
		
		if (associate instanceof FsNode) {
			FsNode n2 = FsNode.class.cast( associate);
			
      if (!getFsGraph().getGraphLayoutCache().isVisible( controller.getNodeCell( n2))) {
        return;
      }
			p2 = n2.getCentrePoint();
		} else {
			conn = FsConnection.class.cast( associate);
			
      if (!getFsGraph().getGraphLayoutCache().isVisible( controller.getConnectionCell( conn))) {
        return;
      }
			if ((p2 = getCentrePoint( conn)) == null) {
				return;
			}
		}
		Graphics2D g2d = (Graphics2D)g.create();
		
		g2d.scale( graph.getScale(), graph.getScale());
		avoidRectangle( node.getBounds(), p1, p2);
		if (associate instanceof FsNode) {
			avoidRectangle( associate.getBounds(), p2, p1);
		}
		
		g2d.setColor( ASSOC_STROKE_COLOUR);
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2d.setStroke( new BasicStroke( ASSOC_STROKE_WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, ASSOC_DASH_ATTRS, 0.0f));
		g2d.drawLine( (int)p1.getX(), (int)p1.getY(), (int)p2.getX(), (int)p2.getY());
		g2d.dispose();
	}

	
	protected MouseListener createMouseListener() {
		return new PSEGraphMouseListener();
	}
	
	/**
	 * Returns null for a null or empty context, for a disabled graph, or when building the root
	 * handle throws NullPointerException, so no handle is shown.
	 */
	public CellHandle createHandle( GraphContext ctx) {
		CellHandle	handle	=	null;
		
		if ((ctx != null) && !ctx.isEmpty() && graph.isEnabled()) {
			try {
				handle	=	new PSERootHandle( ctx);
			} catch (NullPointerException npe) {
			    // chances are the Graph has no Cells to render...
			    // nothing exceptional is really happening
			}
		}
		return handle;
	}

	/**
	 * Return the hosting FsGraph cast into the proper type. This is meant to
	 * save the ubiquitous casts this class has to do all the time!
	 * 
	 * @return FsGraph
	 */
	private FsGraph getFsGraph() {
		return FsGraph.class.cast( graph);
	}

	/**
	 * Moves p1 toward p2 onto the first edge of the expanded box that the segment crosses,
	 * checking top, right, bottom, then left. Example: box (0,0)-(10,10), p1=(5,5), p2=(5,40). The
	 * top edge at y=-3 and the right edge miss, the bottom edge at y=13 is hit, so p1 becomes
	 * (5,13). If no edge is crossed, p1 collapses onto p2 and the line has no length.
	 */
	private static void avoidRectangle( Rectangle2D rect, Point2D p1, Point2D p2) {
		Line2D line = new Line2D.Double( p1, p2);
		double minX = rect.getMinX() - ASSOC_CLIP_MARGIN;
		double minY = rect.getMinY() - ASSOC_CLIP_MARGIN;
		double maxX = rect.getMaxX() + ASSOC_CLIP_MARGIN;
		double maxY = rect.getMaxY() + ASSOC_CLIP_MARGIN;
		
		// Check top edge
		if (line.intersectsLine( minX, minY, maxX, minY)) {
			setIntersection( p1, p2, new Point2D.Double( minX, minY), new Point2D.Double( maxX, minY));
			return;
		}
		// Check right edge
		if (line.intersectsLine( maxX, minY, maxX, maxY)) {
			setIntersection( p1, p2, new Point2D.Double( maxX, minY), new Point2D.Double( maxX, maxY));
			return;
		}
		// Check bottom edge
		if (line.intersectsLine( minX, maxY, maxX, maxY)) {
			setIntersection( p1, p2, new Point2D.Double( minX, maxY), new Point2D.Double( maxX, maxY));
			return;
		}
		// Check left edge
		if (line.intersectsLine( minX, minY, minX, maxY)) {
			setIntersection( p1, p2, new Point2D.Double( minX, minY), new Point2D.Double( minX, maxY));
			return;
		}
		// Centre point must be inside the box!
		p1.setLocation( p2);
	}

	/**
	 * Sets p1 to where line p1-p2 meets line p3-p4. dist is the fraction along p1→p2 given by the
	 * two-line intersection formula; in the box example it is 128/560, which lifts y from 5 to 13.
	 */
	private static void setIntersection( Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
		double dist = (p4.getX() - p3.getX()) * (p1.getY() - p3.getY()) - (p4.getY() - p3.getY()) * (p1.getX() - p3.getX());
		
		dist /= (p4.getY() - p3.getY()) * (p2.getX() - p1.getX()) - (p4.getX() - p3.getX()) * (p2.getY() - p1.getY());
		p1.setLocation( p1.getX() + dist * (p2.getX() - p1.getX()), p1.getY() + dist * (p2.getY() - p1.getY()));
	}
	
	/**
	 * Finds the point halfway along the connection's polyline: it sums the segment lengths and
	 * halves the total, then walks the segments, subtracting each length until the remainder falls
	 * inside one, and interpolates there. Example: (0,0),(10,0),(10,10) give a total of 20 and
	 * half of 10. The first segment (10) is not greater than 10, so the remainder becomes 0 and
	 * the second segment yields (10,0). Returns null for no cell, a view that is not an edge, or
	 * fewer than two points.
	 */
	private Point2D getCentrePoint( FsConnection conn) {
		FsConnectionCell connectionCell = getFsGraph().getController().getConnectionCell( conn);
		
		if (connectionCell == null) {
			// Should not happen!
			return null;
		}
		CellView view = graphLayoutCache.getMapping( connectionCell, false);

		if (view instanceof EdgeView) {
			EdgeView ev = EdgeView.class.cast( view);
			
			if (ev.getPointCount() < 2) {
				return null;
			}
			
			Point2D pt, prev = null;
			double distance = 0.0, sdist;
			
			for (int ii = 0; ii != ev.getPointCount(); ii++) {
				pt = ev.getPoint( ii);
				
				if (prev != null) {
					distance += pt.distance( prev);
				}
				prev = pt;
			}
			prev = null;
			distance /= 2.0;
			for (int ii = 0; ii != ev.getPointCount(); ii++) {
				pt = ev.getPoint( ii);
				
				if (prev != null) {
					sdist = pt.distance( prev);
					if (distance < sdist) {
						pt = new Point2D.Double( 
							prev.getX() + distance / sdist * (pt.getX() - prev.getX()),
							prev.getY() + distance / sdist * (pt.getY() - prev.getY()));
						return pt;
					}
					distance -= sdist;
				}
				prev = pt;
			}
		}
		return null;
	}
	
	/**
	 * Scrolls the given cell into view and starts editing it immediately.
	 * 
	 * @param cell the cell to edit
	 */
	public void startInlineEditingAtCell( Object cell) {
		graph.scrollCellToVisible( cell);
		
		// call super to bypass the overriding startEditing()
		super.startEditing( cell, null);
	}
}
