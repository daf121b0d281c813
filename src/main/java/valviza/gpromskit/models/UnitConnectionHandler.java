package valviza.gpromskit.models;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.ColourParserDelegate;
import valviza.commonkit.models.IncompatibleVersionException;
import valviza.flowsheeting.FlowsheetUtilities;
import valviza.util.Debug;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.SimpleHandlerDelegate;
import valviza.util.xml.XMLAttributeHandler;

/**
 * A delegating XMLHandler for dealing with unit-to-unit connections.
 *
 * To handle an element correctly, the structure is as follows:
 *
 * <Connection
 *    name="name"
 *    unit_1="pfd unit name"
 *    port_1="port name"
 *    point_1 = "point_id"
 *    unit_2="pfd unit name"
 *    port_2="port name"
 *    point_2 = "point_id"
 *    >
 *        <LineSegment version="version" points="double[]" />
 *        <Iterator name="name" first="value" last="value" />
 *        <Iterator> ...
 *        <CustomWidth version="version">width</CustomWidth>
 *        <CustomColour version="version">
 *            <Red>int</Red>
 *            <Green>int</Green>
 *            <Blue>int</Blue>
 *        </CustomColour>
 * </Connection>
 *
 * The values of the attributes are passed to the delegate class when
 * connectionRead() is called.
 *
 */
public abstract class UnitConnectionHandler extends DelegatingHandler {


    /**
     * The Current Version
     */
    public static final int CURRENT_VERSION = 3;

    /**
     * The XML tag for each element.
     */
    public static final String CONNECTION_TAG = "Connection";

    // The name of the connection
    public static final String CONNECTION_NAME = "name";

    /**
     * The attribute name for the unit.
     */
    public static final String UNIT = "unit";

    /**
     * The attribute name for the port.
     */
    public static final String PORT = "port";

    /**
     * The attribute name for the ID.
     */
    public static final String ID = "point";

    /**
     * The tag for iterator elements.
     */
    public static final String ITERATOR_TAG = "Iterator";

    /**
     * The attribute in <Iterator> that points to the name of the dimension
     * which this iterator is iterating over.
     */
    public static final String ITERATOR_DIMENSION_ATTR = "unitDimension";

    /**
     * The attribute in <Iterator> that points to the name of the iterator.
     */
    public static final String ITERATOR_NAME_ATTR = "name";

    /**
     * The attribute in <Iterator> that points to the value of the first member
     * in the iterator.
     */
    public static final String ITERATOR_FIRST_ATTR = "first";

    /**
     * The attribute in <Iterator> that points to the value of the last member
     * in the iterator.
     */
    public static final String ITERATOR_LAST_ATTR = "last";

    /**
     * The attribute that stipulates the points in the connection. The value is
     * stored as an array of coordinates. Each coordinate is comprised of an x
     * and a y position. The variables are separated from one another by a space
     * character.
     *  <p/>
     * eg, "0.0 50.0434 -6.3 2.0"
     *  <p/>
     * The four numbers represent two coordinates : one at (0,50.0434), and the
     * other at (-6.3, 2.0)
     */
    public final static String LINE_SEGMENT_POINTS = "points";

    /**
     * The tag for reading line segments.
     */
    public static final String LINE_SEGMENT_TAG = "LineSegment";

    /**
     * The attribute that stipulates the points in the connection. The value is
     * stored as an array of coordinates. Each coordinate is comprised of an x
     * and a y position. The variables are separated from one another by a space
     * character.
     *  <p/>
     * eg, "0.0 50.0434 -6.3 2.0"
     *  <p/>
     * The four numbers represent two coordinates : one at (0,50.0434), and the
     * other at (-6.3, 2.0)
     */
    public static final String LINE_SEGMENT_POINTS_ATTR = "points";

    /**
     * The custom width tag.
     */
    public static final String LINE_SEGMENT_CUSTOM_WIDTH = "CustomWidth";

    /**
     * A tag for defining a custom colour.
     */
    public static final String LINE_SEGMENT_CUSTOM_COLOUR = "CustomColour";

    /**
     * This class is used to place all the data read together into a single
     * object for ease of transport. All values are public to reduce handling
     * overhead.
     */
    protected static class ConnectionData {

        /**
         * Stays -1 when the version attribute is missing or not an integer. -1 passes the
         * CURRENT_VERSION check.
         */
        public int version = -1;
        // Connection information for port_1 (or unit_1)
        public String name1;
        /**
         * true when the first end names a unit via unit_1, false when it falls back to port_1.
         */
        public boolean isUnit1 = true;
        /**
         * Index of the connection point on the first end, read from point_1.
         */
        public int pointId1;
        // Connection information for port_2 (or unit_2)
        public String name2;
        /**
         * true when the second end names a unit via unit_2, false when it falls back to port_2.
         */
        public boolean isUnit2 = true;
        /**
         * Index of the connection point on the second end, read from point_2.
         */
        public int pointId2;
        // Line Segments
        public List<Point2D> polyline = Collections.emptyList();
        // Name of the Connection
        public String connectionName;
        // Custom Colour : Optional, can be null.
        public Color customColour = null;
        // Custom Width : Optional, can be null.
        public Integer customWidth = null;
        // Iterators : ForIterator objects, in order of appearance
        // (from top to bottom)
        public List<ForIterator> iterators = new LinkedList<>();
    }

    /**
     * An instance of the connection data for this current connection.
     */
    private ConnectionData m_Data;

    /**
     * Creates a new connection handler
     */
    public UnitConnectionHandler() {

        // Initialize m_Data
        m_Data = new ConnectionData();

        // Iterators : will become part of ConnectionData object.
        addDelegate(ITERATOR_TAG, new ForIteratorHandler());

        // Line segment handler
        addDelegate(LINE_SEGMENT_TAG, new ConnectionLineSegmentHandler());

        // Custom Colour
        addDelegate(LINE_SEGMENT_CUSTOM_COLOUR, new ColourParserDelegate() {

            @Override
            public void processColour(Color parsedColour) {
                // m_Data is reassigned after every connection, so the delegate reads the field at
                // call time and writes into the current connection's data.
                m_Data.customColour = parsedColour;
            }
        });

        // Custom Width
        addDelegate(LINE_SEGMENT_CUSTOM_WIDTH, new SimpleHandlerDelegate() {

            @Override
            public void processBuffer(String contents) {
                try {
                    // parseInt accepts no surrounding spaces and throws on null, so " 3" or an
                    // empty element leaves no custom width.
                    m_Data.customWidth = Integer.parseInt(contents);
                } catch (NumberFormatException exp) {
                    // A bad width is logged and dropped; the connection is still read.
                    Debug.warn("Invalid Custom Width reading Connection. - Ignoring -");
                    m_Data.customWidth = null;
                }
            }
        });
    }

    /**
     * This method is called whenever the iterators in a for each edge element
     * are read. This method is called within the parse stack in the order of
     * the occurrence of the elements.
     * @param iter
     */
    protected void addIterator(ForIterator iter) {
        m_Data.iterators.add(iter);
    }

    /**
     * This method is called whenever a connection is complete.
     * @param data
     */
    protected abstract void connectionRead(ConnectionData data)
            throws SAXException;

    @Override
    public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {

        // A missing version attribute reaches parseInt as null and throws, and any exception here
        // is swallowed. The version then stays -1.
        String value = attrs.getValue("version");
        try {
            m_Data.version = Integer.parseInt(value);
        } catch (Exception exc) {
        }

        // Only versions above CURRENT_VERSION (3) are rejected; a missing version is accepted.
        if (m_Data.version > UnitConnectionHandler.CURRENT_VERSION) {
            throw new IncompatibleVersionException(UnitConnectionHandler.CONNECTION_TAG, UnitConnectionHandler.CURRENT_VERSION, m_Data.version);
        }

        // Read in data.
        m_Data.name1 = attrs.getValue("unit_1");
        // unit_1 takes precedence. port_1 is used only when unit_1 is missing or empty, and the
        // element fails if both are.
        if (m_Data.name1 == null || "".equals(m_Data.name1)) {
            m_Data.isUnit1 = false;
            m_Data.name1 = attrs.getValue("port_1");
            if (m_Data.name1 == null || "".equals(m_Data.name1)) {
                throw new SAXException("Expected attribute unit_1 or port_1 in element <Connection>.");
            }
        }
        // point_1 is required. A missing or non-integer value throws NumberFormatException rather
        // than SAXException.
        m_Data.pointId1 = Integer.parseInt(attrs.getValue("point_1"));

        m_Data.name2 = attrs.getValue("unit_2");
        if (m_Data.name2 == null || "".equals(m_Data.name2)) {
            m_Data.isUnit2 = false;
            m_Data.name2 = attrs.getValue("port_2");
            if (m_Data.name2 == null || "".equals(m_Data.name2)) {
                throw new SAXException("Expected attribute unit_2 or port_2 in element <Connection>.");
            }
        }
        // point_2 is required and fails the same way as point_1.
        m_Data.pointId2 = Integer.parseInt(attrs.getValue("point_2"));

        // The name is optional; a missing name becomes an empty string.
        m_Data.connectionName = attrs.getValue("name");

        // Just in case the name is not set
        if (m_Data.connectionName == null) {
            m_Data.connectionName = "";
        }
    }

    /**
     * Child delegates have filled m_Data by the time the end tag arrives.
     */
    @Override
    public void endDelegation(String uri, String local, String qName)
            throws SAXException {

        // Call the method.
        connectionRead(m_Data);

        // Reset the data
        m_Data = new ConnectionData();
    }

    /**
     * An XMLAttributeHandler for handling the iterators of a connection
     */
    private class ForIteratorHandler extends XMLAttributeHandler {

        @Override
        protected void processAttributes(Attributes attrs) throws SAXException {
            // Get data.
            String name = attrs.getValue(UnitConnectionHandler.ITERATOR_NAME_ATTR);
            String first = attrs.getValue(UnitConnectionHandler.ITERATOR_FIRST_ATTR);
            String last = attrs.getValue(UnitConnectionHandler.ITERATOR_LAST_ATTR);

            // Ensure data was read correctly.
            if (name == null || first == null || last == null) {
                // An iterator lacking name, first or last is logged and dropped; the connection is
                // still read.
                Debug.log("Invalid connection in project file: " + name);
            } // Add the iterators to be added to the connection.
            else {
                // Iterators are appended in document order.
                m_Data.iterators.add(new ForIterator(name, first, last));
            }
        }
    }

    /**
     * Delegate for the ConnectionLineSegment.
     */
    private class ConnectionLineSegmentHandler extends XMLAttributeHandler {

        /**
         * Each LineSegment replaces the polyline, so when several are present the last one wins.
         */
        @Override
        protected void processAttributes(Attributes attrs) throws SAXException {
            // Set up the line segments for the connection
            m_Data.polyline = FlowsheetUtilities.createPoints(attrs.getValue(LINE_SEGMENT_POINTS_ATTR));
        }
    }
}
