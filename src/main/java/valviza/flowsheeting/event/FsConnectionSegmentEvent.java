package valviza.flowsheeting.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;

import valviza.flowsheeting.FsConnection;

/**
 * Event fired to signal change in the segments.
 */
public class FsConnectionSegmentEvent extends FsConnectionEvent {

    /**
     * Both lists are private copies, so later edits to the caller's arrays do not alter the event.
     */
    private ArrayList<Point2D> m_OldSegments;
    private ArrayList<Point2D> m_NewSegments;

    /**
     * Creates a new instance of FsConnectionSegmentEvent.
     *
     * @param source the source of the event.
     * @param newSegments the new array of segments.
     * @param oldSegments the old array of segments.
     */
    public FsConnectionSegmentEvent(final FsConnection source, final Point2D[] oldSegments, final Point2D[] newSegments) {
        super(source);

        // A null array throws NullPointerException here. The Point2D objects are shared and
        // mutable, not copied.
        m_OldSegments = new ArrayList<>(Arrays.asList(oldSegments));
        m_NewSegments = new ArrayList<>(Arrays.asList(newSegments));
    }

    /**
     * Gets the old set of segments for the connection, before the change.
     *
     * @return the old set of fixed segments for this connection.
     */
    public Point2D[] getOldSegments() {
        // Each call returns a new array, so callers may modify it without affecting the event.
        return m_OldSegments.toArray(new Point2D[m_OldSegments.size()]);
    }

    /**
     * Gets the new set of segments for the connection, after the change.
     *
     * @return the new set of fixed segments for this connection.
     */
    public Point2D[] getNewSegments() {
        return m_NewSegments.toArray(new Point2D[m_NewSegments.size()]);
    }
}
