/*
 * Inserts a rectangular step into the selected flowsheet connection where the last popup menu was
 * requested. updateState runs first: it enables the action only when a writable flowsheet has
 * exactly one selected item, that item is a connection, and the popup position lies on one of its
 * segments. It also stores that position for actionPerformed to reuse. segmentationPoint does the
 * lookup for both methods, and actionPerformed then copies the points, adds two corners, moves one
 * existing point and writes the array back to the connection.
 */
package valviza.flowsheeting;

import java.awt.event.ActionEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Add a segment point on the connection line
 * 
 */
public class ConnectionAddSegmentAction extends AbstractListeningFlowsheetAction
{
    private static final String     ACTION_KEY = "flowsheetConnectionAddSegment";

    /**
     * Set by updateState; actionPerformed assumes updateState ran after the latest popup, so this
     * is non-null and lies on a segment.
     */
    private Point2D     m_Position;

    /**
     * Create the add segment action. 
     * @param flowsheetUI The UI for the flowsheet.
     */
    public ConnectionAddSegmentAction(FlowsheetUI flowsheetUI)
    {
        super(ACTION_KEY, flowsheetUI);
        // Stays disabled until updateState finds a usable selection.
        setEnabled(false);
    }

    /**
     * Handle the add segment command.
     * @param evt The event to respond to.
     */
    public void actionPerformed(ActionEvent evt)
    {
        // Being enabled means exactly one item is selected and it is a connection, so the cast
        // cannot fail.
        FsElement element = getUI().getSelectedItems().iterator().next();
        FsConnection conn = FsConnection.class.cast(element);
        
        Point2D[] points = conn.getSegments();
        ArrayList<Point2D> newPoints = new ArrayList<Point2D>();
        
        newPoints.addAll(Arrays.asList(points));
        
        // This is never -1 here, because updateState enabled the action using the same points and
        // position.
        int sIndex = segmentationPoint(points, m_Position);
        
        // A segment counts as vertical when the truncated X values match, so 10.2 and 10.9 both
        // count as x=10. Any other segment is treated as horizontal.
        if ((int)points[sIndex].getX() == (int)points[sIndex+1].getX())
        {
            if ((m_Position.getY() < points [sIndex].getY()  && m_Position.getY() > points [sIndex+1].getY()) ||
                    (m_Position.getY() > points[sIndex].getY() && m_Position.getY() < points[sIndex+1].getY()))
                if (sIndex == points.length-2)
                {
                    // On the last segment the final point stays and the segment's start corner
                    // moves instead. Example: (0,0),(10,0),(10,20) with a click at (12,5) gives
                    // (0,0),(12,0),(12,5),(10,5),(10,20). When the segment is also the first, its
                    // start stays too: (0,0),(0,20) with a click at (5,10) gives
                    // (0,0),(5,0),(5,10),(0,10),(0,20).
                    Point2D sPoint = points[sIndex];
                    
                    newPoints.add(sIndex, new Point2D.Double(m_Position.getX(), sPoint.getY()));
                    newPoints.add(sIndex+1, new Point2D.Double(m_Position.getX(), m_Position.getY()));
                    if (sIndex == 0)
                        newPoints.add(0, new Point2D.Double(sPoint.getX(), sPoint.getY()));
                    // After the inserts, the old points[sIndex] sits at size-2. It is moved in
                    // place, not replaced.
                    newPoints.get(newPoints.size()-2).setLocation(sPoint.getX(), m_Position.getY());
                    
                    conn.setSegments(newPoints.toArray(new Point2D[newPoints.size()]));   
                }
                else
                {   
                    // On a middle vertical segment the start stays and the next point moves
                    // sideways. Example: (10,0),(10,20),(30,20) with a click at (12,5) gives
                    // (10,0),(10,5),(12,5),(12,20),(30,20).
                    Point2D sPoint = points[sIndex+1];
                    
                    newPoints.add(sIndex+1, new Point2D.Double(sPoint.getX(), m_Position.getY()));
                    newPoints.add(sIndex+2, new Point2D.Double(m_Position.getX(), m_Position.getY()));
                    // Index sIndex+3 is the old next point after the two inserts; it is moved in
                    // place to the click's X.
                    newPoints.get(sIndex+3).setLocation(m_Position.getX(), sPoint.getY());
                    
                    conn.setSegments(newPoints.toArray(new Point2D[newPoints.size()]));          
                }
        }
        else
        {
            if ((m_Position.getX() < points [sIndex].getX()  && m_Position.getX() > points [sIndex+1].getX()) ||
                    (m_Position.getX() > points[sIndex].getX() && m_Position.getX() < points[sIndex+1].getX()))
                if (sIndex == points.length-2)
                {
                    // This mirrors the vertical last-segment case. Example: (0,0),(0,10),(20,10)
                    // with a click at (5,12) gives (0,0),(0,12),(5,12),(5,10),(20,10).
                    Point2D sPoint = points[sIndex];
                    
                    newPoints.add(sIndex, new Point2D.Double(sPoint.getX(),m_Position.getY()));
                    newPoints.add(sIndex+1, new Point2D.Double(m_Position.getX(), m_Position.getY()));
                    if (sIndex == 0)
                        newPoints.add(0, new Point2D.Double(sPoint.getX(), sPoint.getY()));
                    newPoints.get(newPoints.size()-2).setLocation(m_Position.getX(), sPoint.getY());
                    
                    conn.setSegments(newPoints.toArray(new Point2D[newPoints.size()]));
                }
                else
                {
                    // This mirrors the vertical middle case, with the step offset in Y instead of
                    // X.
                    Point2D sPoint = points[sIndex+1];
                    
                    newPoints.add(sIndex+1, new Point2D.Double(m_Position.getX(),sPoint.getY()));
                    newPoints.add(sIndex+2, new Point2D.Double(m_Position.getX(), m_Position.getY()));
                    newPoints.get(sIndex+3).setLocation(sPoint.getX(), m_Position.getY());
                    
                    conn.setSegments(newPoints.toArray(new Point2D[newPoints.size()]));
                }
        }
    }

    /**
     * Update the state of this action based on the currently selected elements in the
     * UI.
     */
    public void updateState()
    {
        // Each failed check disables the action and returns early, so a later check only runs when
        // every earlier one passed.
        if (!getUI().getFlowsheet().isWritable())
        {
            setEnabled(false);
            return;
        }            
        if (getUI().getSelectedItems().size() != 1)
        {
            setEnabled(false);
            return;
        }

        FsElement element = getUI().getSelectedItems().iterator().next();
        if (!(element instanceof FsConnection))
        {
            setEnabled(false);
            return;
        }

        // The position is stored before the segment test so that actionPerformed works on the
        // exact point that enabled it.
        m_Position = getUI().getLastPopupRequestLocation();

        if (m_Position == null)
        {
            setEnabled(false);
            return;
        }

        FsConnection conn = (FsConnection)element;
        Point2D[]    points = conn.getSegments();

        setEnabled(segmentationPoint(points,m_Position) != -1);
    }
    
    /**
     * Returns the index of the segment nearest to position, or -1 when there are no points or
     * position falls outside that segment's span.
     */
    private int segmentationPoint(Point2D[] points, Point2D position)
    {
        double  distance = Double.MAX_VALUE;
        
        if (points.length == 0)
            return -1;
        
        int sIndex = 0;
        for (int i=0;i<points.length-1;++i)
        {
            Line2D segment = new Line2D.Double(points[i], points[i+1]);
            
            double  tDist = segment.ptSegDist(position);
            
            // Because the comparison is strict, a tie keeps the earlier segment.
            if (tDist < distance)
            {
                distance = tDist;
                sIndex = i;
            }
        }
        
        // This uses the same truncated vertical test as actionPerformed, so both methods agree on
        // the segment's axis.
        if ((int)points[sIndex].getX() == (int)points[sIndex+1].getX())
        {
            if ((position.getY() < points [sIndex].getY()  && position.getY() > points [sIndex+1].getY()) ||
                    (position.getY() > points[sIndex].getY() && position.getY() < points[sIndex+1].getY()))
                return sIndex;
            else
                return -1;
        }
        
        // The click must lie strictly between the segment's ends on its axis. For horizontal
        // (0,0)-(10,0), a click at (10,3) returns -1.
        if ((position.getX() < points [sIndex].getX()  && position.getX() > points [sIndex+1].getX()) ||
                (position.getX() > points[sIndex].getX() && position.getX() < points[sIndex+1].getX()))
            return sIndex;
        else
            return -1;
    }
}
