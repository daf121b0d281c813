package valviza.schedule.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A component which performs the role of a connection between two
 * ScheduleElements in a ScheduleGraph.  Its position within the
 * enclosing node group determines the ScheduleInsertionPoint that
 * is used to place new tasks into the schedule model.
 *
 */
@SuppressWarnings("serial")
public class Connector extends JComponent implements ScheduleSelectable {

    /**
     * Defines an object which provides an X offset relative to the
     * outermost graph.  Used by the Connector class for snap-to.
     */
    public interface SnapToSupport {
        int getXOffset();
    }

    /**
     * Groups also use this as the width of an empty-branch connector column.
     */
    static final int LINE_THICKNESS = 3;
    static final int MIN_HEIGHT = 10;

    private static final int SNAP_TO_PX = 10;

    private final ScheduleGraph m_Graph;

    private boolean m_SnapToEnabled = true;

    /**
     * This caches the x of the drawn line; null means recompute it on the next paint. setBounds
     * and setSnapToEnabled clear it, because both change where the line belongs.
     */
    private Integer m_XPos = null;

    public Connector(ScheduleGraph graph) {
        m_Graph = graph;
    }


    /**
     * Enable/disable SnapTo functionality of this connector.  By default
     * each connector is configured to be snap-to enabled.
     * 
     * SnapTo will change the display location of the connector to a snap
     * grid (specifically *10px) when its display location is within 5px
     * of that grid line.
     * 
     * @param enable Whether or not to enable SnapTo functionality.
     */
    public void setSnapToEnabled(boolean enable) {
        this.m_XPos = null;
        this.m_SnapToEnabled = enable;
    }

    public boolean isSnapToEnabled() {
        return m_SnapToEnabled;
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(LINE_THICKNESS,MIN_HEIGHT);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(LINE_THICKNESS, MIN_HEIGHT);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics g2 = g.create();

        // This asks the selection model, which resolves this connector's insertion point. So the
        // parent must be an AbstractNodeGroup whenever this paints.
        if (m_Graph.getSelectionModel().isConnectorSelected(this))
            g2.setColor(Color.BLUE);
        else
            g2.setColor(Color.BLACK);

        // Draw a line from the top to the bottom
        if (m_XPos == null) {
            int x = (this.getWidth() - LINE_THICKNESS) / 2;
            // If necessary, "snap" the x coordinate to the nearest
            // alignment to the grid line.  Grid lines are defined
            // every 10 pixels of the x coordinate.
            if (isSnapToEnabled()) {
                // x0 is the absolute x of this component's left edge. The parent must implement
                // SnapToSupport. For example, x0 40 and width 20 give x 8, sum 48, xoff 8. That
                // snaps forward, since 8+10-8+3 = 13 < 20, so x becomes 10, which is absolute 50.
                int x0 = ((SnapToSupport)this.getParent()).getXOffset() +
                    this.getLocation().x;
                int xoff = (x0+x) % SNAP_TO_PX;
                // An offset of exactly 5 snaps backwards. Every other offset snaps one way or the
                // other, subject to the edge checks.
                if (xoff <= 5) {
                    // Snap backwards... but don't allow the line
                    // to be snapped offscreen.
                    if (x > xoff) 
                        x -= xoff;
                } else {
                    // Snap forward... don't allow the line to be snapped
                    // to the right of the container.
                    if (x+SNAP_TO_PX-xoff+LINE_THICKNESS < getWidth())
                        x += SNAP_TO_PX-xoff;
                }
            }

            m_XPos = x;
        }
        
        g2.fillRect(m_XPos, 0, LINE_THICKNESS, this.getHeight());
        g2.dispose();
    }
    
    /**
     * Calculates and returns the ScheduleInsertionPoint
     * this connector specifies within the cascading graph
     * structures of these classes.
     * 
     * @return ScheduleInsertionPoint denoting the cascading position
     *         of this Connector.
     */
    ScheduleInsertionPoint getInsertionPoint() {
        Component parent = this.getParent();
        // The assert only runs with assertions enabled. Otherwise a parent of another type fails
        // at the cast.
        assert(parent instanceof AbstractNodeGroup);
        
        return ((AbstractNodeGroup)parent).getInsertionPointFor(this);
    }
    
    @Override
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x,y,w,h);
        m_XPos = null;
    }
    
    @Override
    public void setBounds(Rectangle r) {
        super.setBounds(r);
        m_XPos = null;
    }
}
