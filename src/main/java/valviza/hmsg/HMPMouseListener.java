/*
 * Handles mouse input on a HierarchicalMessagePanel. A left press on a group's expander toggles
 * that group's collapsed state; other presses set the selection anchor, or the lead with shift
 * held. Drags extend the selection, and clicks and popup triggers go to the panel's link handling.
 * When a drag leaves the enclosing viewport, a repeating Swing timer scrolls by m_AutoScrollOffset
 * each tick and moves the lead selection along; releasing the button or dragging back inside stops
 * it. Points are translated from view to model coordinates before they reach the selection
 * methods.
 */
package valviza.hmsg;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

import valviza.util.gui.DialogUtilities;

class HMPMouseListener extends MouseInputAdapter
{
    //
    // Data members
    //

    /**
     * Scroll period.
     */
    private static final int SCROLL_PERIOD = 20;

    /**
     * Pointer to the hierarchical message panel.
     */
    private HierarchicalMessagePanel m_MessagePanel;

    /**
     * Offset for auto scrolling.
     */
    private int m_AutoScrollOffset = 0;

    /**
     * Local processor for timer events.
     */
    private Timer m_AutoScroller = new Timer( SCROLL_PERIOD, new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            // A zero offset makes the tick do nothing, so a stale running timer is harmless.
            if(m_AutoScrollOffset != 0) {
                // The cast relies on the timer being started only from mouseDragged, after its
                // JViewport check.
                final JViewport viewport = JViewport.class.cast(m_MessagePanel.getParent());
                final Point pt = viewport.getViewPosition();
                pt.x = 0;
                pt.y += m_AutoScrollOffset;
                // The largest valid scroll position. With a panel 1000 high and a viewport 300
                // high, y is clamped into 0..700.
                final int end = m_MessagePanel.getHeight() - viewport.getHeight();
                if(pt.y > end) {
                    pt.y = end;
                }
                if(pt.y < 0) {
                    pt.y = 0;
                }
                viewport.setViewPosition(pt);
                // When scrolling down or stopped at the bottom, the lead is aimed at the bottom
                // edge with the largest x. Otherwise it goes to the top edge at x 0.
                if(m_AutoScrollOffset > 0 || pt.y == end) {
                    pt.y += viewport.getHeight();
                    pt.x = Integer.MAX_VALUE;
                }
                m_MessagePanel.translateViewToModel(pt);
                // Negative model coordinates, such as -1 for no line, are clamped to 0.
                m_MessagePanel.setLeadSelection(Math.max(0,pt.y),Math.max(0,pt.x));
            }
        }
    });

    //
    // Public methods
    //

    /**
     * Constructor.
     *
     * @param panel Panel passed in
     */
    public HMPMouseListener(HierarchicalMessagePanel panel) {
        m_MessagePanel = panel;
        m_AutoScroller.setRepeats(true);
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e)
    {
        // Clears any offset left over from an earlier drag.
        m_AutoScrollOffset = 0;
        if(!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        final Point p = e.getPoint();
        m_MessagePanel.translateViewToModel(p);

        // within expander area ?
        final MessageGroup group = p.y == -1 ? null : m_MessagePanel.getInnerGroup(p.y);
        // Only a group's first line carries an expander.
        if(group != null && group.getStart() == p.y) {
            final int nesting = m_MessagePanel.getNestingLevel(p.y);

            // Test point using original coordinates
            Point actual = e.getPoint();
            final int gutter = m_MessagePanel.getLineNumberColumnSize();

            // Each nesting level is 16 px wide, and the hit zone trims 3 px from each side. With
            // gutter 40 and nesting 2, x must be 75..85.
            if(actual.x >= gutter + (nesting * 16 + 4 - 1) &&
               actual.x <= gutter + ((nesting + 1) * 16 - 4 + 1)) {

                m_MessagePanel.clearSelection();

                // A wait cursor is shown while toggling, since flipping a large group may take
                // time.
                final Window wind = DialogUtilities.getWindowForComponent(m_MessagePanel);
                if(wind != null) {
                    wind.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
                m_MessagePanel.flipCollapsed(group);
                if(wind != null) {
                    wind.setCursor(Cursor.getDefaultCursor());
                }
                // Returning here keeps an expander press from also moving the selection.
                return;
            }
        }

        if(!e.isShiftDown()) {
            m_MessagePanel.setAnchorSelection(Math.max(0,p.y),Math.max(0,p.x));
        } else {
            m_MessagePanel.setLeadSelection(Math.max(0,p.y),Math.max(0,p.x));
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent evt)
    {
        // Release always ends auto-scrolling, even if the drag left the viewport.
        m_AutoScrollOffset = 0;
        m_AutoScroller.stop();
        m_MessagePanel.repaint();

        // The popup trigger is tested here and in mouseClicked, since platforms differ in which
        // event reports it.
        if (evt.isPopupTrigger()) {
            //Bring up popup menu
            m_MessagePanel.handleClickOnLink(evt,true);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent evt)
    {
        //Make sure textarea has focus
        m_MessagePanel.requestFocus();

        // A left click clears the selection only after link handling has seen the event.
        if(SwingUtilities.isLeftMouseButton(evt)){
            //Test where the mouse was clicked on
            m_MessagePanel.handleClickOnLink(evt,false);

            //Clear selection unless shift is being held
            if (!evt.isShiftDown()) {
                m_MessagePanel.clearSelection();
            }
        }

        if (evt.isPopupTrigger()) {
            //Bring up popup menu
            m_MessagePanel.handleClickOnLink(evt,true);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent evt)
    {
        // Any drag clears the navigation mark, even when no selection is extended.
        m_MessagePanel.clearNavigationMark();

        // Don't do anything if mouse not dragging
        if(!SwingUtilities.isLeftMouseButton(evt) || !m_MessagePanel.hasSelection()) {
            return;
        }

        // Get the point
        final Point p = evt.getPoint();

        // Only scroll if we're within a viewport
        if(m_MessagePanel.getParent() instanceof JViewport) {

            final JViewport viewport = JViewport.class.cast(m_MessagePanel.getParent());
            final Point pt   = viewport.getViewPosition();
            final Dimension extent = viewport.getExtentSize();

            // The pointer's y relative to the top of the visible area.
            int y = p.y - pt.y;

            // Update any scrolling which is required
            if(y < 0 || y > extent.height - 1) {
                if(y < 0) {
                    m_AutoScrollOffset = y;
                } else {
                    // The offset is the distance past the edge. With extent 300 and y 320 it is
                    // 21; scaled by 1.3 and truncated by the int assignment, it becomes 27. Above
                    // the top, y -10 becomes -13.
                    m_AutoScrollOffset = y - extent.height + 1;
                }

                // Ramp up the scroll offset slightly
                m_AutoScrollOffset *= 1.3;

                // Started only once, so repeated drag events don't reset its timing.
                if(!m_AutoScroller.isRunning()) {
                    m_AutoScroller.start();
                }
                return;
            }

            // Back inside the viewport, the timer stops and the point is used directly.
            m_AutoScrollOffset = 0;
            m_AutoScroller.stop();
        }

        // Translate point
        m_MessagePanel.translateViewToModel(p);

        // Update selection
        m_MessagePanel.setLeadSelection(Math.max(0,p.y),Math.max(0,p.x));

        // Repaints so the extended selection shows at once.
        m_MessagePanel.repaint();


    }

    /* (non-Javadoc)
     * @see java.awt.event.MotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public void mouseMoved(MouseEvent e)
    {
        // Movement only updates the navigation marker and never changes the selection.
        m_MessagePanel.updateNavigateMarker(e);
    }

}
