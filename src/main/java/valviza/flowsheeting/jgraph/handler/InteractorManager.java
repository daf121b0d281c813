/*
 * Routes every mouse, key and paint call from the flowsheet canvas to one of four interactors,
 * chosen afresh for each call by getCurrentInteractor from m_ActiveType, m_SmartToolActive and
 * m_OverPortPin. setActiveInteractorType and setSmartToolActive keep the actions' selected state
 * and the canvas cursor in step with that state. m_LastInteractor remembers which interactor last
 * set the cursor, so the cursor changes only when the routing does. trackPointer, run on moves and
 * releases, refreshes the pin flag and, where needed, the cursor. A switch of type is refused
 * while an interactor is in the middle of an operation.
 */
package valviza.flowsheeting.jgraph.handler;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.graph.BasicMarqueeHandler;

import valviza.flowsheeting.jgraph.AbstractFlowsheetPanel;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.gpparser.ParseFailedExceptionHandler;

/**
 * The marquee handler and key listener of a flowsheet canvas. It holds one interactor for each
 * InteractorType, passes the mouse and key events to the active one, and keeps the toggle actions
 * that choose it.
 * <P>
 * With the smart tool on, the select interactor hands over to the connection interactor while the
 * pointer is over a port pin, so connections can be drawn without changing tool.
 */
public class InteractorManager extends BasicMarqueeHandler implements KeyListener
{
    /**
     * The kinds of interactor.
     */
    public enum InteractorType
    {
        /** Select, move and marquee-select elements */
        SELECT("flowsheetSelect"),
        /** Draw connections between port pins */
        CONNECTION("flowsheetConnection"),
        /** Drag the view */
        PAN("flowsheetPan"),
        /** Click to zoom in, right-click or shift-click to zoom out */
        ZOOM("flowsheetZoom");

        /** Resource key of the action choosing this interactor */
        private final String m_ActionKey;

        private InteractorType(String actionKey)
        {
            m_ActionKey = actionKey;
        }
    }

    /** Zoom factor of one click, the same step as the zoom in and out actions. */
    private static final double ZOOM_STEP = Math.sqrt(2.0);

    /** Resource key of the smart tool action. */
    private static final String SMART_TOOL_KEY = "flowsheetSmartTool";

    /** The panel whose canvas this manages */
    private final AbstractFlowsheetPanel m_Panel;

    /** One interactor for each type */
    private final Map<InteractorType, PSEMarqueeHandler> m_Interactors =
        new EnumMap<InteractorType, PSEMarqueeHandler>(InteractorType.class);

    /** One action for each type */
    private final Map<InteractorType, InteractorAction> m_Actions =
        new EnumMap<InteractorType, InteractorAction>(InteractorType.class);

    /** The action switching the smart tool on and off */
    private final Action m_SmartToolAction;

    /** The type chosen by the user */
    private InteractorType m_ActiveType = InteractorType.SELECT;

    /** Whether the smart tool is on */
    private boolean m_SmartToolActive = false;

    /** Whether the pointer was over a port pin at the last move */
    private boolean m_OverPortPin = false;

    /** The interactor that received the last event, to notice a change of cursor */
    private PSEMarqueeHandler m_LastInteractor;

    /**
     * @param panel the flowsheet panel
     * @param handler reports parse failures when a connection is added
     */
    public InteractorManager(AbstractFlowsheetPanel panel, ParseFailedExceptionHandler handler)
    {
        m_Panel = panel;

        m_Interactors.put(InteractorType.SELECT, new SelectInteractor());
        m_Interactors.put(InteractorType.CONNECTION,
            new ConnectionMarqueeHandler(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR), handler));
        m_Interactors.put(InteractorType.PAN, new PanInteractor());
        // The zoom interactor is an inner class, unlike the others, because it zooms through
        // m_Panel.
        m_Interactors.put(InteractorType.ZOOM, new ZoomInteractor());

        for (InteractorType type : InteractorType.values())
        {
            // One toggle action per enum value, built from that type's resource key.
            m_Actions.put(type, new InteractorAction(type.m_ActionKey, this, type));
        }
        m_SmartToolAction = new SmartToolAction();

        // Seeds the cursor tracking with the interactor of the initial type, SELECT.
        m_LastInteractor = m_Interactors.get(m_ActiveType);
        // Marks only the SELECT action as selected.
        updateActionStates();
    }

    /**
     * @param type an interactor type
     * @return the toggle action choosing that type
     */
    public Action getAction(InteractorType type)
    {
        return m_Actions.get(type);
    }

    /**
     * @return the toggle action switching the smart tool on and off
     */
    public Action getSmartToolAction()
    {
        return m_SmartToolAction;
    }

    /**
     * @return the type chosen by the user
     */
    public InteractorType getActiveInteractorType()
    {
        return m_ActiveType;
    }

    /**
     * Chooses the active interactor. The choice is refused while the current interactor has an
     * operation in progress, such as a connection being drawn.
     *
     * @param type the interactor type
     */
    public void setActiveInteractorType(InteractorType type)
    {
        // A null or unchanged type still refreshes the actions, so every toggle again shows the
        // type in force.
        if (type == null || type == m_ActiveType)
        {
            updateActionStates();
            return;
        }
        // While the current interactor, possibly the connection interactor borrowed by the smart
        // tool, is mid-operation the switch is refused, and the refresh puts the toggles back.
        if (getCurrentInteractor().isActive())
        {
            updateActionStates();
            return;
        }
        m_ActiveType = type;
        // The new interactor starts from a clean state, dropping anything left from its last use.
        m_Interactors.get(type).reset();
        updateActionStates();
        updateCursor();
    }

    /**
     * @param active whether the smart tool is on
     */
    public void setSmartToolActive(boolean active)
    {
        m_SmartToolActive = active;
        if (!active)
        {
            // Clears the pin flag so that, once the smart tool is on again, routing waits for a
            // fresh pointer move instead of using a stale position.
            m_OverPortPin = false;
        }
        // Keeps the toggle right when this is called directly rather than through the action.
        m_SmartToolAction.putValue(Action.SELECTED_KEY, active);
        updateCursor();
    }

    /**
     * @return whether the pop-up menu is to be withheld: while an interactor has an operation in
     *         progress (a right-click then cancels the operation), or while panning or zooming
     */
    public boolean restrictPopup()
    {
        return getCurrentInteractor().isActive()
            || m_ActiveType == InteractorType.PAN
            || m_ActiveType == InteractorType.ZOOM;
    }

    /**
     * @param evt a mouse event on the canvas
     * @return the current interactor's tool tip, or null
     */
    public CharSequence getToolTipText(MouseEvent evt)
    {
        return getCurrentInteractor().getToolTipText(evt);
    }

    /**
     * The interactor the events go to: the active one, or with the smart tool on while selecting,
     * the connection interactor when a connection is in progress or the pointer is over a pin.
     */
    private PSEMarqueeHandler getCurrentInteractor()
    {
        // Only SELECT borrows the connection interactor; with PAN, ZOOM or CONNECTION active, the
        // smart tool changes nothing.
        if (m_SmartToolActive && m_ActiveType == InteractorType.SELECT)
        {
            final PSEMarqueeHandler connection = m_Interactors.get(InteractorType.CONNECTION);
            // isActive keeps the connection interactor current after the pointer leaves the pin
            // during a drag, until the connection ends.
            if (connection.isActive() || m_OverPortPin)
            {
                return connection;
            }
        }
        return m_Interactors.get(m_ActiveType);
    }

    private void updateActionStates()
    {
        for (Map.Entry<InteractorType, InteractorAction> entry : m_Actions.entrySet())
        {
            // Exactly one action, that of m_ActiveType, ends up selected.
            entry.getValue().putValue(Action.SELECTED_KEY, entry.getKey() == m_ActiveType);
        }
    }

    /**
     * Sets the canvas cursor to that of the current interactor.
     */
    private void updateCursor()
    {
        final PSEMarqueeHandler current = getCurrentInteractor();
        // Recorded so that trackPointer and keyTyped can notice the next change of routing.
        m_LastInteractor = current;
        m_Panel.setFlowsheetCursor(current.getCursor());
    }

    /**
     * Updates whether the pointer is over a port pin, for the smart tool.
     */
    private void trackPointer(MouseEvent evt)
    {
        // JGraph's key handler sends a null release when Escape cancels a gesture.
        if (m_SmartToolActive && evt != null && evt.getSource() instanceof JGraph)
        {
            final JGraph graph = (JGraph)evt.getSource();
            // The event's pixel position is looked up in the graph; a non-null port view means a
            // pin is under the pointer.
            m_OverPortPin = graph.getPortViewAt(evt.getX(), evt.getY()) != null;
        }
        // Sets the cursor only when the routing has changed since the last update.
        if (getCurrentInteractor() != m_LastInteractor)
        {
            updateCursor();
        }
    }

    @Override
    public boolean isForceMarqueeEvent(MouseEvent evt)
    {
        // Both checks come from the current interactor; pan and zoom answer true, so the graph
        // passes every press to them rather than selecting or moving cells.
        return getCurrentInteractor().isForceMarqueeEvent(evt);
    }

    @Override
    public boolean isMarqueeTriggerEvent(MouseEvent evt, JGraph graph)
    {
        return getCurrentInteractor().isMarqueeTriggerEvent(evt, graph);
    }

    @Override
    public void mousePressed(MouseEvent evt)
    {
        getCurrentInteractor().mousePressed(evt);
    }

    @Override
    public void mouseDragged(MouseEvent evt)
    {
        getCurrentInteractor().mouseDragged(evt);
    }

    @Override
    public void mouseReleased(MouseEvent evt)
    {
        // Dispatched first, then tracked: ending a connection can hand routing back to the select
        // interactor, and the cursor then follows.
        getCurrentInteractor().mouseReleased(evt);
        trackPointer(evt);
    }

    @Override
    public void mouseMoved(MouseEvent evt)
    {
        // Tracked first, so the move already goes to the interactor now under the pointer, such as
        // the connection interactor once a pin is reached.
        trackPointer(evt);
        getCurrentInteractor().mouseMoved(evt);
    }

    @Override
    public void paint(JGraph graph, Graphics g)
    {
        // Only the current interactor draws, so no other interactor's feedback is painted.
        getCurrentInteractor().paint(graph, g);
    }

    @Override
    public void overlay(JGraph graph, Graphics g, boolean clear)
    {
        getCurrentInteractor().overlay(graph, g, clear);
    }

    @Override
    public void keyTyped(KeyEvent evt)
    {
        getCurrentInteractor().keyTyped(evt);
        // Cancelling an operation may change which interactor is current.
        if (getCurrentInteractor() != m_LastInteractor)
        {
            updateCursor();
        }
    }

    @Override
    public void keyPressed(KeyEvent evt)
    {
        getCurrentInteractor().keyPressed(evt);
    }

    @Override
    public void keyReleased(KeyEvent evt)
    {
        getCurrentInteractor().keyReleased(evt);
    }

    /**
     * Switches the smart tool on and off.
     */
    private class SmartToolAction extends AbstractResourceInitialisedAction
    {
        private static final long serialVersionUID = 1L;

        SmartToolAction()
        {
            super(SMART_TOOL_KEY);
        }

        @Override
        public void actionPerformed(ActionEvent evt)
        {
            // Flips the state through setSmartToolActive, which also updates this action's
            // selected value and the cursor.
            setSmartToolActive(!m_SmartToolActive);
        }
    }

    /**
     * Selection: the JGraph marquee selection, with the graph's own handling of clicks on cells.
     */
    private static class SelectInteractor extends PSEMarqueeHandler
    {
        @Override
        public InteractorType getInteractorType()
        {
            // Everything but the type is inherited from PSEMarqueeHandler, its cursor included.
            return InteractorType.SELECT;
        }
    }

    /**
     * Panning: dragging moves the view by the distance dragged.
     */
    private static class PanInteractor extends PSEMarqueeHandler
    {
        /** Where the last press or drag was, in screen coordinates; null when not dragging */
        private Point m_Last;

        @Override
        public InteractorType getInteractorType()
        {
            return InteractorType.PAN;
        }

        @Override
        public Cursor getCursor()
        {
            return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        }

        @Override
        public boolean isActive()
        {
            // Active only between a left press and the release, so the manager refuses a switch of
            // tool and withholds the pop-up menu during a drag.
            return m_Last != null;
        }

        @Override
        public void reset()
        {
            m_Last = null;
        }

        @Override
        public boolean isForceMarqueeEvent(MouseEvent evt)
        {
            return true;
        }

        @Override
        public boolean isMarqueeTriggerEvent(MouseEvent evt, JGraph graph)
        {
            return true;
        }

        @Override
        public void mousePressed(MouseEvent evt)
        {
            // Only the left button starts a pan; other buttons leave m_Last null, so drags do
            // nothing.
            if (SwingUtilities.isLeftMouseButton(evt))
            {
                // Screen coordinates, because a point relative to the graph shifts as the view
                // scrolls under the pointer, which would distort the next difference.
                m_Last = evt.getLocationOnScreen();
                // Consumed so the graph's own handling does not act on the press.
                evt.consume();
            }
        }

        @Override
        public void mouseDragged(MouseEvent evt)
        {
            if (m_Last == null)
            {
                return;
            }
            final Point now = evt.getLocationOnScreen();
            final FsGraph graph = getFsGraphForEvent(evt);
            if (graph.getParent() instanceof JViewport)
            {
                final JViewport viewport = (JViewport)graph.getParent();
                // The new position is clamped from 0 to the graph size less the visible size: at x
                // 100, a 30-pixel drag right gives 70; a graph 800 wide in a 600-wide viewport
                // caps x at 200, and a graph narrower than its viewport pins x at 0.
                final Point pos = viewport.getViewPosition();
                // Dragging right shows what lies to the left, so the view moves against the drag.
                pos.x = Math.max(0, Math.min(pos.x - (now.x - m_Last.x),
                                             graph.getWidth() - viewport.getExtentSize().width));
                pos.y = Math.max(0, Math.min(pos.y - (now.y - m_Last.y),
                                             graph.getHeight() - viewport.getExtentSize().height));
                viewport.setViewPosition(pos);
            }
            // Updated even without a viewport, so the next drag measures from here.
            m_Last = now;
            evt.consume();
        }

        @Override
        public void mouseReleased(MouseEvent evt)
        {
            // Ends the pan whatever the event, a null one included.
            m_Last = null;
            if (evt != null)
            {
                evt.consume();
            }
        }

        /**
         * Empty, so pointer moves neither change nor draw anything while panning.
         */
        @Override
        public void mouseMoved(MouseEvent evt)
        {
        }

        /**
         * No marquee or overlay is drawn while panning, nor, in the zoom interactor below, while
         * zooming.
         */
        @Override
        public void overlay(JGraph graph, Graphics g, boolean clear)
        {
        }

        @Override
        public void paint(JGraph graph, Graphics g)
        {
        }
    }

    /**
     * Zooming: a click zooms in on the point clicked, a right-click or shift-click zooms out.
     */
    private class ZoomInteractor extends PSEMarqueeHandler
    {
        @Override
        public InteractorType getInteractorType()
        {
            return InteractorType.ZOOM;
        }

        @Override
        public Cursor getCursor()
        {
            return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
        }

        @Override
        public boolean isForceMarqueeEvent(MouseEvent evt)
        {
            return true;
        }

        @Override
        public boolean isMarqueeTriggerEvent(MouseEvent evt, JGraph graph)
        {
            return true;
        }

        @Override
        public void mousePressed(MouseEvent evt)
        {
            // Each press zooms once; dragging draws no rectangle.
            final FsGraph graph = getFsGraphForEvent(evt);
            // Cloned because fromScreen scales the point it is given; the result is in graph
            // coordinates, which do not depend on the current scale.
            final Point2D pt = graph.fromScreen((Point2D)evt.getPoint().clone());
            // Checked before the left button, so shift-left-click zooms out. One step is
            // ZOOM_STEP, the square root of 2, so two zoom-in clicks double the scale, from 1 to
            // about 1.41 to 2, and one zoom-out multiplies it by about 0.71.
            if (SwingUtilities.isRightMouseButton(evt) || evt.isShiftDown())
            {
                m_Panel.zoom(1.0 / ZOOM_STEP, pt);
            }
            else if (SwingUtilities.isLeftMouseButton(evt))
            {
                m_Panel.zoom(ZOOM_STEP, pt);
            }
            // Consumed even for a plain middle click, which zooms neither way.
            evt.consume();
        }

        @Override
        public void mouseDragged(MouseEvent evt)
        {
        }

        @Override
        public void mouseReleased(MouseEvent evt)
        {
            if (evt != null)
            {
                evt.consume();
            }
        }

        @Override
        public void mouseMoved(MouseEvent evt)
        {
        }

        @Override
        public void overlay(JGraph graph, Graphics g, boolean clear)
        {
        }

        @Override
        public void paint(JGraph graph, Graphics g)
        {
        }
    }
}
