/*
 * Builds a flowsheet connection between two port pins from mouse and key input on the graph
 * canvas. A left click on a pin that accepts a source starts the connection. Later left clicks add
 * right-angled intermediate points, and a click on the last point removes it. A left click while
 * hovering over an accepting target pin creates the connection. Mouse moves keep track of the
 * hovered pin and the free end of the line. The overlay methods draw the pin highlight and the
 * growing polyline from that shared state. Completion runs later on the event thread: it builds a
 * UnitConnection, directly or through a dialog, and adds it inside a compound edit. Right click or
 * Escape abandons the connection in progress.
 */
package valviza.flowsheeting.jgraph.handler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;

import valviza.flowsheeting.ConnectionDialog;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsConnectable;
import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsPin;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.FsGraphModel;
import valviza.flowsheeting.jgraph.FsNodeCell;
import valviza.flowsheeting.jgraph.view.FsPortPinView;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.ParseFailedExceptionHandler;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitConnection;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.Pair;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * Connection-defining mode marquee handler.
 */
public class ConnectionMarqueeHandler extends PSEMarqueeHandler
{

    /** The size, in pixels, of the window around a target port pin. */
    private static final int TOLERANCE = 3;
    
    /** Source port view. */
    private FsPortPinView m_Source = null;
    
    /** Target port view. */
    private FsPortPinView m_Target = null;
    
    /** Current point. */
    private Point2D m_CurrentPoint = null;
    
    /** List of intermediate points. */
    private List<Point2D> m_IntermediatePoints = new ArrayList<Point2D>();

    /** Whether the state of overlayPort is delayed by one event. */
    private boolean m_OverlayStateDelay = false;
    
    /** The cursor that is displayed while this interactor is active in the UI. */
    private final Cursor m_Cursor;

    /**
     * Reports a ParseFailedException thrown when the flowsheet rejects a new connection; it is
     * used only in addConnectionIfValid.
     */
    private ParseFailedExceptionHandler m_ParseFailedExceptionHandler;

    /**
     * Creates an instance of ConnectionMarqueeHandler.
     * @param cursor the cursor to return in <code>getCursor()</code>.
     */
    public ConnectionMarqueeHandler(Cursor cursor, ParseFailedExceptionHandler handler)
    {
        m_Cursor = cursor;
        m_ParseFailedExceptionHandler = handler;
    }
    
    /** 
     * Resets the state of this interactor.
     */
    @Override
    public void reset() 
    {
        // m_OverlayStateDelay and m_CurrentPoint are left as they are; the next mouse move
        // overwrites m_CurrentPoint.
        m_Source = null;
        m_Target = null;
        m_IntermediatePoints.clear();
    }
    
    /**
     * Whether this interactor is active; i.e. a connection has been started but not completed.
     * @return whether this interactor is active.
     */
    @Override
    public boolean isActive() 
    {
        // Only the source decides this: a hovered target without a source does not make the
        // interactor active.
        return m_Source != null;
    }

    /**
     * Gets an identifier for this interactor.
     */
    @Override
    public InteractorManager.InteractorType getInteractorType() 
    {
        return InteractorManager.InteractorType.CONNECTION;
    }
    
    /**
     * Always causes marquees to be drawn as we're no longer dragging.
     * @return true.
     */
    @Override
    public boolean isForceMarqueeEvent(MouseEvent evt) 
    {
        return true;
    }

    /**
     * Always causes marquees to be drawn as we're no longer dragging.
     * @return true.
     */
    @Override
    public boolean isMarqueeTriggerEvent(MouseEvent e, JGraph graph)
    {
        return true;
    }

    /**
     * Consumes the release while a connection is in progress; otherwise delegates
     * to the superclass.
     */
    @Override
    public void mouseReleased(MouseEvent evt) 
    {
        // While a source is held, the release is consumed so that the superclass's marquee release
        // handling does not run in the middle of a connection.
        if (m_Source == null) {super.mouseReleased(evt);} else if (evt != null) {evt.consume();}
    }

    /**
     * Performs marquee selection or connection.
     */
    @Override
    public void mousePressed(MouseEvent evt) 
    {
        // An event already handled by another listener is ignored, so one click is never processed
        // twice.
        if (evt.isConsumed())
        {
            return;
        }
        
        FsGraph graph = getFsGraphForEvent(evt);
        // The clone keeps the event's own point unchanged while it is converted from screen to
        // graph coordinates.
        Point2D pt = graph.fromScreen((Point2D)evt.getPoint().clone());
        // The port lookup takes raw screen coordinates; the cast relies on every port view on this
        // graph being an FsPortPinView.
        FsPortPinView ppView = (FsPortPinView)graph.getPortViewAt(evt.getX(), evt.getY());
        
        if (SwingUtilities.isLeftMouseButton(evt))
        {
            // Clicking a pin that refuses to be a source still consumes the event, so the click
            // neither starts a marquee nor adds a point.
            if (m_Source == null && ppView != null)
            {
                // 1st attempt at Source selection.
                if (ppView.getPortPinCell().acceptsSource(graph.getModel().getFlowsheet(), null)) 
                {
                    m_Source = ppView;
                    // Target tracking is suspended because the mouse is still over the source pin;
                    // mouseMoved lifts this once the pointer leaves every pin.
                    m_OverlayStateDelay = true;
                    evt.consume();
                }
                else
                {
                    evt.consume();
                }
            }
            else if (m_Source != null && matchesLast(pt))
            {
                // Remove last intermediate - return location to previous perpendicular line.
                m_IntermediatePoints.remove(m_IntermediatePoints.size()-1);
                // Consuming here stops the same click from also adding a new point in a later
                // branch.
                evt.consume();
            }
            else if (m_Source != null && m_Target != null)
            {
                // When the hovered target refuses this source, the click is left unconsumed: no
                // point is added and no repaint happens.
                if (m_Target.getPortPinCell().acceptsTarget(graph.getModel().getFlowsheet(), m_Source.getPortPinCell())) 
                {
                    // The connection is completed in a deferred call, so the completion code reads
                    // m_Source and m_Target when it runs, not at the time of the click.
                    completeConnectionLater(graph);
                }
            }
            else if (m_Source != null)
            {
                // we already have the source, so we only need to add a point.
                Point2D from;
                // A new segment starts from the source pin's centre for the first point, and
                // otherwise from the last intermediate point.
                if (m_IntermediatePoints.isEmpty())
                {
                    from = FsPortPinView.getCenterPoint(m_Source);
                }
                else
                {
                    from = m_IntermediatePoints.get(m_IntermediatePoints.size()-1);
                }
                // Example: from (10,20), a click at (50,80) adds the bend (50,20) and then
                // (50,80), so the line runs horizontally and then vertically.
                Point2D bend = getOrthogonalBend(from, pt); 
                if (bend != null) 
                {
                    m_IntermediatePoints.add(bend);
                }
                m_IntermediatePoints.add(pt);
                evt.consume();
            }
        }
        else if (SwingUtilities.isRightMouseButton(evt))
        {
            // A right click drops the source and the points but keeps m_Target, so the hovered pin
            // is still highlighted as a possible source.
            m_Source = null;
            m_IntermediatePoints.clear();
            evt.consume();
        }

        // Only a click that changed or used the state causes a repaint of the graph.
        if (evt.isConsumed())
        {
            graph.repaint();
        }
    }

    /**
     * Tracks the port pin under the mouse and the current point.
     */
    @Override
    public void mouseMoved(MouseEvent evt) 
    {
        FsGraph graph = getFsGraphForEvent(evt);
        FsPortPinView ppView = (FsPortPinView)graph.getPortViewAt(evt.getX(), evt.getY());
        // During the delay the target keeps its old value until the pointer is over no pin at all;
        // only then does tracking resume, starting from null.
        if (m_OverlayStateDelay)
        {
            if (ppView == null)
            {
                m_OverlayStateDelay = false;
                m_Target = ppView;
            }
        }
        else
        {
            m_Target = ppView;
        }
        // The free end of the line is kept in graph coordinates, the same space as the
        // intermediate points.
        m_CurrentPoint = graph.fromScreen((Point2D)evt.getPoint().clone());
        graph.repaint();
        
    }
    
    /**
     * Gets the cursor supplied at construction.
     */
    @Override
    public Cursor getCursor() 
    {
        return m_Cursor;
    }

    /** No-op. */
    @Override
    public void mouseDragged(MouseEvent evt) 
    {
    }

    /**
     * Escape cancels a connection in progress.
     */
    @Override
    public void keyTyped(KeyEvent evt)
    {
        switch (evt.getKeyChar())
        {
            // The Escape character has effect only while a connection is in progress.
            case '\u001b':
                if (m_Source != null)
                {
                    reset();
                    // The graph may be null for this event, so it is checked before the repaint.
                    if (getGraphForEvent(evt) != null)
                    {
                        getGraphForEvent(evt).repaint();
                    }
                }
                break;
            default:
                break;
        }
    }

    /** No-op. */
    @Override
    public void keyPressed(KeyEvent evt)
    {
    }

    /** No-op. */
    @Override
    public void keyReleased(KeyEvent evt)
    {
    }

    /**
     * Runs on the Swing EDT completing the connection.
     */
    private void completeConnectionLater(final FsGraph graph)
    {
        // The completion may show modal dialogs, and it runs only after the current mouse event
        // has finished dispatching.
        SwingUtilities.invokeLater(new Runnable() 
        {
            @Override
            public void run() 
            {
                completeConnection(graph);
            }
        });
    }

    /**
     * Completes the connection on the Swing EDT.
     */
    private void completeConnection(FsGraph graph)
    {
        // Both ends are converted to FsPoints before any check, so createFsPoint must succeed for
        // each pin.
        FsConnection.FsPoint src = createFsPoint(m_Source);
        FsConnection.FsPoint dst = createFsPoint(m_Target);

        Flowsheet flowsheet = FsGraphModel.class.cast(graph.getModel()).getFlowsheet();

        // Both ends must be supported connection points; otherwise nothing is added, a warning is
        // logged and assertions fail.
        if (flowsheet.isSupportedConnectionPoint(src) &&
            flowsheet.isSupportedConnectionPoint(dst))
        {
            // This may open a dialog and return null. It is called before the compound edit
            // starts, so a cancelled dialog leaves an empty compound edit.
            UnitConnection con = getRequiredConnection(flowsheet, src, dst);
            flowsheet.startCompoundEdit();

            try
            {
                if (addConnectionIfValid(flowsheet, con))
                {
                    // The new connection is selected only if it was really added to the model.
                    graph.setSelectedElements(Collections.singleton(con));
                }
            }
            finally
            {
                flowsheet.endCompoundEdit("create connection");
            }
        }
        else
        {
            Debug.warn("Attempt to connect something to something else. How Odd");
            assert false;
        }

        // The state is cleared in every outcome, including a cancelled dialog, a duplicate or a
        // parse failure.
        reset();
        graph.repaint();
    }

    /**
     * Creates an FsPoint from a port pin view.
     */
    private FsConnection.FsPoint createFsPoint(FsPortPinView portPin) {
        // The pin cell's user object pairs a name with an FsPin; both go unchanged into the
        // FsPoint, along with the owning node.
        Pair<String, FsPin> pap = portPin.getPortPinCell().getUserObject();
        // The parent cell is assumed to be an FsNodeCell, and its node must be FsConnectable or
        // the error service is called.
        FsNodeCell cell = (FsNodeCell)portPin.getPortPinCell().getParent();
        ErrorService.errorIfFalse( cell.getFsNode() instanceof FsConnectable );
        return new FsConnection.FsPoint(FsConnectable.class.cast(cell.getFsNode()), pap.first, pap.second);
    }

    /**
     * Adds the given UnitConnection to the model if it is not null and not
     * already present.
     * @return true if a connection was added to the model; false otherwise.
     */
    private boolean addConnectionIfValid(Flowsheet flowsheet, UnitConnection con)
    {
        // A null value comes from a dialog that gave no choice.
        if (con == null)
        {
            return false;
        }

        // Duplicates are found through the collection's contains check on the flowsheet's existing
        // connections, and the user is told in a one-button dialog.
        if (flowsheet.getConnections().contains(con))
        {
            PSEOptionPane.showOptionDialog(
                    DialogUtilities.getWindowForComponent(null),
                    "The connection between the two specified ports cannot be " +
                    "completed as the connection already exists.", 
                    "Duplicate Connection Error",
                    JOptionPane.DEFAULT_OPTION,
                    null,
                    new String[] {"OK"}, "OK"
            );
            return false;
        }

        try
        {
            // The flowsheet may refuse the connection with a ParseFailedException; the handler
            // reports it and false is returned, so nothing is selected.
            flowsheet.addConnection(con);
            return true;
        }
        catch (ParseFailedException e)
        {
            m_ParseFailedExceptionHandler.handle(
                    "Cannot Create Connection", e);
            return false;
        }
    }

    /**
     * Attempts to get a Connection for this pair of FsPoints. If source and
     * target are single-input and single-output, no dialog is shown, otherwise the
     * dialog is used to determine the UnitConnection. If no dialog choice is made,
     * a null response is returned instead.
     *
     * @return a validated Connection or null if it was not possible to create one.
     */
    private UnitConnection getRequiredConnection(
            Flowsheet flowsheet,
            FsConnection.FsPoint src,
            FsConnection.FsPoint dst
    ) {
        UnitConnection con;
        // Both pins must be ConnectionPoints here, or the cast throws.
        ConnectionPoint dstCP = ConnectionPoint.class.cast(dst.m_Pin);
        ConnectionPoint srcCP = ConnectionPoint.class.cast(src.m_Pin);
        // When both owners are single, no choice is needed and the connection is built directly;
        // otherwise the dialog decides it.
        if (srcCP.isOwnerSingle() && dstCP.isOwnerSingle())
        {
            con = new UnitConnection(srcCP, dstCP);
        }
        else
        {
            con = ConnectionDialog.showConnectionDialog(
                    DialogUtilities.getWindowForComponent(null),
                    (ModelEntity)flowsheet,
                    srcCP,
                    dstCP
            );
        }
        if (con != null)
        {
            // The stored segments are the same points the overlay draws: the source centre, the
            // intermediate points, an optional bend and the target centre.
            List<Point2D> points = getLinePoints();
            con.setSegments(points.toArray(new Point2D[points.size()]));
        }
        return con;
    }

    @Override
    public void overlay(JGraph graph, Graphics g, boolean clear) 
    {
        // The port highlight and then the line are drawn over whatever the superclass draws, so
        // the line ends up on top.
        super.overlay(graph, g, clear);
        drawPortOverlay((FsGraph)graph, g);
        drawLineOverlay((FsGraph)graph, g);
    }

    private void drawPortOverlay(FsGraph graph, Graphics g)
    {
        // A separate graphics copy keeps the colour and stroke changes from leaking into later
        // painting; it is disposed even if drawing fails.
        Graphics2D g2d = (Graphics2D)g.create();
        try
        {
            drawPortOverlayImplementation(graph, g2d);
        }
        finally
        {
            g2d.dispose();
        }
    }

    private void drawPortOverlayImplementation(FsGraph graph, Graphics2D g2d)
    {
        // No highlight is drawn while the pointer is still over the newly chosen source pin.
        if (m_OverlayStateDelay)
        {
            return;
        }
        if (m_Target != null)
        {
            // With no source, the hovered pin is judged as a possible source; with one, it is
            // judged as a target for that source.
            boolean disallow;
            if (m_Source == null) 
            {
                disallow = !m_Target.getPortPinCell().acceptsSource(
                        graph.getModel().getFlowsheet(), null);
            }
            else
            {
                disallow = !m_Target.getPortPinCell().acceptsTarget(
                        graph.getModel().getFlowsheet(), m_Source.getPortPinCell());
            }
            if (disallow) 
            {
                g2d.setColor(Color.RED);
            }
            else
            {
                g2d.setColor(Color.BLACK);
            }
            g2d.setStroke(new BasicStroke(2));
            
            Rectangle2D viewOverBounds = m_Target.getBounds();
            // The view bounds are in graph coordinates; the clone is converted so the view's own
            // rectangle stays unchanged.
            Rectangle2D rect = graph.toScreen((Rectangle2D)viewOverBounds.clone());
            
            if (disallow) 
            {
                // A refused pin gets a red cross drawn along both diagonals of its bounds.
                g2d.drawLine((int)rect.getX(), 
                             (int)rect.getY(),
                             (int)(rect.getX()+rect.getWidth()),
                             (int)(rect.getY()+rect.getHeight()));
                g2d.drawLine((int)(rect.getX()+rect.getWidth()), 
                             (int)rect.getY(),
                             (int)rect.getX(),
                             (int)(rect.getY()+rect.getHeight()));
            }
            // The frame grows by TOLERANCE on each side: a 10x10 box at (100,100) becomes 16x16 at
            // (97,97).
            rect.setFrame(
                rect.getX() - TOLERANCE, 
                rect.getY() - TOLERANCE, 
                rect.getWidth() + 2 * TOLERANCE, 
                rect.getHeight() + 2 * TOLERANCE
            );
            g2d.draw(rect);
        }
    }

    private void drawLineOverlay(FsGraph graph, Graphics g)
    {
        Graphics2D g2d = (Graphics2D)g.create();
        try
        {
            g2d.setColor(Color.black);
            Point2D prevIterPoint = null;
            for (Point2D pt : getLinePoints())
            {
                // Each point is cloned and moved to screen space, and then joined to the one
                // before it.
                pt = graph.toScreen((Point2D)pt.clone());
                if (prevIterPoint != null)
                {
                    // Fewer than two points draw nothing, which is the case when no source is set.
                    g2d.drawLine(
                        (int)prevIterPoint.getX(), (int)prevIterPoint.getY(), 
                        (int)pt.getX(), (int)pt.getY()
                    );
                }
                prevIterPoint = pt;
            }
        }
        finally
        {
            g2d.dispose();
        }
    }

    private List<Point2D> getLinePoints() 
    {
        // No source means no line, so the overlay and the stored segments get an empty list.
        if (m_Source == null) { return new ArrayList<Point2D>(); }
        List<Point2D> points = new ArrayList<Point2D>();
        points.add(FsPortPinView.getCenterPoint(m_Source));
        points.addAll(m_IntermediatePoints);
        Point2D last;
        if (m_Target == null) 
        {
            last = m_CurrentPoint;
        } 
        else
        {
            last = FsPortPinView.getCenterPoint(m_Target);
        }
        // The free end gets the same right-angled bend as a clicked point, so the preview matches
        // what a click would add.
        Point2D prev = points.get(points.size() - 1);
        Point2D bend = getOrthogonalBend(prev, last); 
        if (bend != null) 
        { 
            points.add(bend); 
        }
        points.add(last);
        
        return points;
    }

    private boolean matchesLast(Point2D pt)
    {
        if (m_IntermediatePoints.isEmpty())
        {
            return false;
        }
        Point2D last = m_IntermediatePoints.get(m_IntermediatePoints.size()-1);
        // The check is strictly within TOLERANCE on both axes in graph units: with a last point of
        // (100,100), a click at (102,98.5) matches and a click at (103,100) does not.
        return  (Math.abs(last.getX() - pt.getX()) < TOLERANCE && 
                 Math.abs(last.getY() - pt.getY()) < TOLERANCE);
    }
    
    private Point2D getOrthogonalBend(Point2D from, Point2D to)
    {
        // Coordinates are rounded, so nearly aligned points need no bend: (10.2,20) to (10.4,80)
        // both round to 10 and give a straight line. The corner is (to.x, from.y), so the line
        // goes horizontally first.
        if (Math.round(from.getX()) != Math.round(to.getX()) && 
            Math.round(from.getY()) != Math.round(to.getY()))
        {
            return new Point2D.Double(to.getX(), from.getY());
        }
        return null;
    }
    
    /**
     * Gives tool tips for the target port pin view.
     */
    @Override
    public CharSequence getToolTipText(MouseEvent event)
    {
        FsGraph graph = getFsGraphForEvent(event);
        // The tool tip is HTML built around the hovered pin; without a hovered pin the superclass
        // supplies it.
        if (m_Target != null)
        {
            StringBuilder buf = new StringBuilder();
            buf.append("<HTML><BODY>");
            buf.append("<table cellspacing=0 cellpadding=4 border=0><tr><td>");
            LinkedList<CharSequence> errors = new LinkedList<CharSequence>();

            if (m_Source != null)
            {
                // With a source held, the pin's target errors for that source are listed;
                // otherwise its source errors are.
                buf.append(m_Target.getPortPinCell().getToolTipText(event));
                errors.addAll(m_Target.getPortPinCell().getTargetErrors(
                        graph.getModel().getFlowsheet(), m_Source.getPortPinCell()));
            }
            else
            {
                // tool tips for source
                buf.append(m_Target.getPortPinCell().getToolTipText(event));
                errors.addAll(m_Target.getPortPinCell().getSourceErrors(
                        graph.getModel().getFlowsheet(), null));
            }

            // Each reason becomes a red table row marked with an asterisk, under a heading that
            // says the connection is not possible.
            if (errors.size() > 0)
            {
                buf.append("<font color=\"#BB0000\"> " +
                           "<br><b>Connection is not possible because...</b></p>" +
                           "<table>");

                for (CharSequence err : errors)
                {
                    buf.append("<tr valign=top>");
                    buf.append("<td><font color=\"#BB0000\">&nbsp;&nbsp;&nbsp;*&nbsp;</font></td>");
                    buf.append("<td width=360><font color=\"#BB0000\">" + err + "</font></td>");
                    buf.append("</tr>");
                }
                buf.append("</table></font>");
            }
            buf.append("</td></tr></table>");
            buf.append("</BODY></HTML>");
            return buf;
        }
        else
        {
            return super.getToolTipText(event);
        }
    }
}
