package valviza.util.gui;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Map;

/**
 * This class encapsulates data on our custom cursors, and is responsible for creating the cursors as well
 *
 */
public class CustomCursor {

    /**
     * Every constant here needs an entry in s_CursorDataMap. An ID without one makes getCursor
     * throw IllegalArgumentException the first time it is requested.
     */
    public enum CursorID {
        SELECT_CURSOR,
        SMARTTOOL_CURSOR,
        PAN_CURSOR,
        PAN_ACTIVE_CURSOR,
        ZOOM_CURSOR,
        CONNECTION_CURSOR,
    }

    /**
     * Everytime a Cursor is created, we put in into this map keyed by its ID
     */
    static private Map<CursorID, Cursor> s_CursorMap = new HashMap<CursorID, Cursor>();

    /**
     * The Class encapsulating all the data that describes a custom cursor
     * This data is used to create the cursor
     *
     */
    private static class CursorData {

        /**
         * The image resource name
         */
        private String m_Resource;


        public String getResource() {
            return m_Resource;
        }

        /**
         * The point within the image to be used as the 'hot spot'
         */
        private Point m_HotSpot;

        public Point getHotSpot() {
            return m_HotSpot;
        }

        /**
         * A descriptive name of the cursor
         */
        private String m_Name;

        public String getName() {
            return m_Name;
        }

        /**
         * Constructor to instantiate all members
         */
        public CursorData(
                String resource,
                Point hotSpot,
                String name) {
            m_Resource = resource;
            m_HotSpot = hotSpot;
            m_Name = name;
        }
    }

    /**
     * A map of all the data describing the cursors
     */
    private static Map<CursorID, CursorData> s_CursorDataMap = new HashMap<CursorID, CursorData>();

    /**
     * Statics initializer for the CursorData map
     */
    static {
        // Hot spots are pixel offsets into the cursor image and must lie inside it, or
        // Toolkit.createCustomCursor throws IndexOutOfBoundsException. The hand and grab cursors
        // share (12, 12), so swapping between them while panning keeps the pointer on the same
        // screen point.
        s_CursorDataMap.put(CursorID.PAN_CURSOR, new CursorData("flowsheetPanCursor", new Point(12, 12), "Hand cursor"));
        s_CursorDataMap.put(CursorID.PAN_ACTIVE_CURSOR, new CursorData("flowsheetPanActiveCursor", new Point(12, 12), "Grab cursor"));
        s_CursorDataMap.put(CursorID.SELECT_CURSOR, new CursorData("flowsheetSelectCursor", new Point(2, 2), "Select cursor"));
        s_CursorDataMap.put(CursorID.SMARTTOOL_CURSOR, new CursorData("flowsheetAutoSelectInteractorCursor", new Point(2, 2), "Auto Select cursor"));
        s_CursorDataMap.put(CursorID.ZOOM_CURSOR, new CursorData("flowsheetZoomToolCursor", new Point(10, 10), "Zoom cursor"));
        s_CursorDataMap.put(CursorID.CONNECTION_CURSOR, new CursorData("flowsheetCreateConnectionCursor", new Point(10, 10), "Connection cursor"));
    }

    /**
     * A cursor factory method, using the ID to lookup the data needed to create the cursor
     * All this data is held in the CursorDataMap
     */
    private static Cursor createCursor(
            CursorID XCursorID) {
        // lookup the cursor data to create a cursor
        CursorData cursorData = s_CursorDataMap.get(XCursorID);

        // all cursors IDs should have been described in the CursorDataMap
        if (cursorData == null) {
            // Nothing is cached on this path, so every later request for the same ID throws again.
            throw new IllegalArgumentException("createCursor called with a CursorID that hasn't been described in the CursorDataMap");
        }

        Toolkit tk = Toolkit.getDefaultToolkit();

        Image cursorImage = ImageCache.getImage(cursorData.getResource());

        // The toolkit may rescale the image to a cursor size the platform supports.
        Cursor cursor = tk.createCustomCursor(
                cursorImage,
                cursorData.getHotSpot(),
                cursorData.getName()
        );

        return cursor;
    }


    /**
     * Returns a Cursor object for the given XCursorID from a predefined cache map,
     * or creates it if it doesn't exist
     */
    public synchronized static Cursor getCursor(
            CursorID XCursorID) {
        // The whole lookup, create and store sequence runs under the class lock. Each cursor is
        // therefore built at most once, and the unsynchronized HashMap is never touched
        // concurrently.
        Cursor cursor = s_CursorMap.get(XCursorID);

        // check if the cursor doesn't exist yet and create it if necessary
        if (cursor == null) {

            // Create the cursor using the CursorData repository lookup
            cursor = createCursor(XCursorID);

            // Put in the s_CursorMap
            s_CursorMap.put(XCursorID, cursor);
        }

        return cursor;
    }

}
